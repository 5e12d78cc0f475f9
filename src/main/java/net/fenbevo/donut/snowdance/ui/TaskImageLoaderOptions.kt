package net.fenbevo.donut.snowdance.ui

import androidx.annotation.Keep

@Keep
data class TaskImageLoaderOptions(
    val frontColor: String,
    val backColor: String,
    val aggregatedCountOfTodos: Int?,
    val aggregatedCountOfCheckedTodos: Int?
) {
    /**
     * For ("red", "blue", 3, null) this yields
     * {frontColor:'red',backColor:'blue',aggregatedCountOfTodos:3,aggregatedCountOfCheckedTodos:null};
     * colors are quoted, and counts are written bare.
     */
    fun toJsString() =
        "{" +
                "frontColor:'$frontColor'," +
                "backColor:'$backColor'," +
                "aggregatedCountOfTodos:$aggregatedCountOfTodos," +
                "aggregatedCountOfCheckedTodos:$aggregatedCountOfCheckedTodos" +
                "}"
}
