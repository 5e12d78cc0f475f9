/*
 * Converts OnCollaborationConnectionStatusChangeParam to and from a single boolean element,
 * "online". deserialize takes element indices from the decoder until -1 and records each one in a
 * bit mask. serialize writes the element every time, with no null check.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import events.OnCollaborationConnectionStatusChangeParam
import gh.c_2
import ol.a_2
import ol.k_2
import ql.g_2
import rl.d_2
import sl.b1_2
import sl.d0_2
import sl.d1_2

@c_2
object `OnCollaborationConnectionStatusChange$Param$$serializer` : d0_2<OnCollaborationConnectionStatusChangeParam> {
    /**
     * One element at index 0, so the count 1 passed to d1_2 matches the single k call.
     */
    override val descriptor: g_2 = d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.OnCollaborationConnectionStatusChange.Param", this, 1).apply {
        k("online", false)
    }

    override fun childSerializers(): Array<a_2<*>> = arrayOf(sl.g_2.a)

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b

    override fun deserialize(decoder: rl.c_2): OnCollaborationConnectionStatusChangeParam {
        val dec = decoder.c(descriptor)
        // flag stays true until the decoder reports -1, so elements can arrive in any order. A
        // repeated index overwrites the earlier value.
        var flag = true
        // One bit per element read; the constructor checks it for missing fields
        var index = 0
        // If "online" never arrives, index stays 0, and false is passed to the constructor
        // together with that mask.
        var online = false
        while (flag) {
            // Any index other than -1 or 0 throws k_2 carrying that index.
            when (val i = dec.y(descriptor)) {
                // -1: no more elements
                -1 -> flag = false
                0 -> {
                    online = dec.e(descriptor, 0)
                    index = index or 1
                }
                else -> throw k_2(i)
            }
        }
        dec.d(descriptor)
        return OnCollaborationConnectionStatusChangeParam(index, online)
    }

    override fun serialize(encoder: d_2, value: OnCollaborationConnectionStatusChangeParam) {
        encoder.c(descriptor).apply {
            n(descriptor, 0, value.online)
        }.d(descriptor)
    }
}
