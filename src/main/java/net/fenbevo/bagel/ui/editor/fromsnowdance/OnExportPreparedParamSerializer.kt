/*
 * Reads and writes OnExportPreparedParam as two nullable string elements, "data" and "err".
 * deserialize fills nullable locals and a bit mask from whatever indices the decoder yields until
 * -1. serialize skips each null field unless w(descriptor) returns true.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import events.OnExportPreparedParam
import gh.c_2
import ol.a_2
import ol.k_2
import qf.o2_2
import ql.g_2
import rl.d_2
import sl.b1_2
import sl.d0_2
import sl.d1_2
import sl.q1_2

@c_2
object `OnExportPrepared$Param$$serializer` : d0_2<OnExportPreparedParam> {
    override val descriptor: g_2 = d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.OnExportPrepared.Param", this, 2).apply {
        k("data", true)
        k("err", true)
    }

    /**
     * Both positions use q1_2.a wrapped by o2_2.i0, the same pairing as the two nullable fields.
     */
    override fun childSerializers(): Array<a_2<*>> = arrayOf(
        o2_2.i0(q1_2.a),
        o2_2.i0(q1_2.a)
    )

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b

    override fun deserialize(decoder: rl.c_2): OnExportPreparedParam {
        val dec = decoder.c(descriptor)
        var flag = true
        // One bit per element read; the constructor fills in defaults for the rest
        var index = 0
        var data: String? = null
        var err: String? = null
        while (flag) {
            when (val i = dec.y(descriptor)) {
                // -1: no more elements
                -1 -> flag = false
                0 -> {
                    // Passing the previous data value lets a repeated element see what was read
                    // before. The mask bit is just set again.
                    data = dec.i(descriptor, 0, q1_2.a, data)
                    index = index or 1
                }
                1 -> {
                    err = dec.i(descriptor, 1, q1_2.a, err)
                    index = index or 2
                }
                else -> throw k_2(i)
            }
        }
        dec.d(descriptor)
        // Example: with only "err" present, index is 2 and data is null. Empty input gives index 0
        // with both fields null.
        return OnExportPreparedParam(index, data, err)
    }

    override fun serialize(encoder: d_2, value: OnExportPreparedParam) {
        encoder.c(descriptor).apply {
            // Nothing here makes data and err exclusive: both, either or neither may be written.
            if (w(descriptor) || value.data != null) {
                i(descriptor, 0, q1_2.a, value.data)
            }
            if (w(descriptor) || value.err != null) {
                i(descriptor, 1, q1_2.a, value.err)
            }
        }.d(descriptor)
    }
}
