/*
 * Reads and writes OnLayoutEngineIncompatibilityData, whose single nullable element "reason" holds
 * a layout Reason. That value goes through the class's serializers array at position 0.
 * deserialize sets bit 1 only if the element arrives, then passes the mask and the value to the
 * constructor. serialize omits a null reason unless w(descriptor) returns true.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import events.OnLayoutEngineIncompatibilityData
import gh.c_2
import layout.Reason
import ol.a_2
import ol.k_2
import qf.o2_2
import ql.g_2
import rl.d_2
import sl.b1_2
import sl.d0_2
import sl.d1_2

@c_2
object `OnLayoutEngineIncompatibility$Data$$serializer` : d0_2<OnLayoutEngineIncompatibilityData> {
    override val descriptor: g_2 = d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.OnLayoutEngineIncompatibility.Data", this, 1).apply {
        k("reason", true)
    }

    /**
     * Entry 0 matches element index 0. It is wrapped by o2_2.i0, like the other nullable fields in
     * this package.
     */
    override fun childSerializers(): Array<a_2<*>> = arrayOf(o2_2.i0(OnLayoutEngineIncompatibilityData.serializers[0]))

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b

    override fun deserialize(decoder: rl.c_2): OnLayoutEngineIncompatibilityData {
        val dec = decoder.c(descriptor)
        var flag = true
        // One bit per element read; the constructor fills in defaults for the rest
        var index = 0
        var reason: Reason? = null
        while (flag) {
            when (val i = dec.y(descriptor)) {
                // -1: no more elements
                -1 -> flag = false
                0 -> {
                    // The cast to Reason? is needed because the array entry carries no element
                    // type. The current reason is passed so that a repeated element sees the
                    // earlier value.
                    reason = dec.i(descriptor, 0, OnLayoutEngineIncompatibilityData.serializers[0], reason) as Reason?
                    index = index or 1
                }
                else -> throw k_2(i)
            }
        }
        dec.d(descriptor)
        // Example: empty input gives index 0 and a null reason. Input containing "reason" gives
        // index 1.
        return OnLayoutEngineIncompatibilityData(index, reason)
    }

    override fun serialize(encoder: d_2, value: OnLayoutEngineIncompatibilityData) {
        encoder.c(descriptor).apply {
            if (w(descriptor) || value.reason != null) {
                i(descriptor, 0, OnLayoutEngineIncompatibilityData.serializers[0], value.reason)
            }
        }.d(descriptor)
    }
}
