package app.viewmodel3

import android.os.Bundle
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

// 通过接收者的作用域获取 clazz 对应的 ViewModel 实例
fun <T : ViewModel> qd.a_2.createViewModel(
    extras: zd.a_2?,
    defaultArgs: (() -> Bundle)?,
    owner: () -> jd.a_2,
    clazz: KClass<T>,
    params: (() -> yd.a_2)?,
): T = pd.a_2.b(d().i(), extras, defaultArgs, owner, clazz, params)
