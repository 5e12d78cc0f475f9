/*
 * Parses param into a TaskInfo with Gson each time invoke runs and passes the result straight to
 * vm.update, all on the calling thread.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import net.fenbevo.donut.snowdance.viewmodel.InsertTaskInfoViewModel
import net.fenbevo.donut.snowdance.viewmodel.TaskInfo

internal class UpdateTaskInfo(
    private val vm: InsertTaskInfoViewModel,
    private val param: String,
) : FromSnowdance {
    override fun invoke() {
        vm.update(GsonHolder.gson.fromJson(param, TaskInfo::class.java))
    }
}
