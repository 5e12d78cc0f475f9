/*
 * Reads and writes OnCollaborationStatelessEventParam as six elements: action, which is always
 * written, followed by five nullable ones. One of the nullable ones is the metadata object,
 * handled by the Metadata serializer object. The serializers for action, role and status come from
 * the class's serializers array at the same positions as their element indices. deserialize reads
 * elements in whatever order the decoder yields them and collects the values and a bit mask for
 * the constructor. serialize writes action every time and writes the other five only when they are
 * non-null or w(descriptor) returns true.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import collaboration.Role
import collaboration.Status
import events.Action
import events.OnCollaborationStatelessEventMetadata
import events.OnCollaborationStatelessEventParam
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
object `OnCollaborationStatelessEvent$Param$$serializer` : d0_2<OnCollaborationStatelessEventParam> {
    /**
     * Only "action" is marked false; the other five are marked true. Order sets the bits: action
     * 1, role 2, fenbevoId 4, metadata 8, status 0x10, reason 0x20.
     */
    override val descriptor: g_2 = d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.OnCollaborationStatelessEvent.Param", this, 6).apply {
        k("action", false)
        k("role", true)
        k("fenbevoId", true)
        k("metadata", true)
        k("status", true)
        k("reason", true)
    }

    /**
     * This order must stay aligned with the descriptor. action is the only unwrapped entry,
     * matching its unconditional write in serialize. fenbevoId and reason share the string
     * serializer q1_2.a.
     */
    override fun childSerializers(): Array<a_2<*>> = arrayOf(
        OnCollaborationStatelessEventParam.serializers[0],
        o2_2.i0(OnCollaborationStatelessEventParam.serializers[1]),
        o2_2.i0(q1_2.a),
        o2_2.i0(`OnCollaborationStatelessEvent$Metadata$$serializer`),
        o2_2.i0(OnCollaborationStatelessEventParam.serializers[4]),
        o2_2.i0(q1_2.a)
    )

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b

    override fun deserialize(decoder: rl.c_2): OnCollaborationStatelessEventParam {
        val dec = decoder.c(descriptor)
        var flag = true
        // One bit per element read; the constructor checks it for missing fields
        var index = 0
        // action is nullable here even though serialize always writes it. If it never arrives, bit
        // 1 stays clear in index and null goes to the constructor.
        var action: Action? = null
        var role: Role? = null
        var fenbevoId: String? = null
        var metadata: OnCollaborationStatelessEventMetadata? = null
        var status: Status? = null
        var reason: String? = null
        while (flag) {
            when (val i = dec.y(descriptor)) {
                // -1: no more elements
                -1 -> flag = false
                0 -> {
                    // Unlike the other elements, action is read through dec.v rather than dec.i.
                    // This mirrors serialize, which writes action with z and the rest with i.
                    action = dec.v(descriptor, 0, OnCollaborationStatelessEventParam.serializers[0], action) as Action?
                    index = index or 1
                }
                1 -> {
                    role = dec.i(descriptor, 1, OnCollaborationStatelessEventParam.serializers[1], role) as Role?
                    index = index or 2
                }
                2 -> {
                    fenbevoId = dec.i(descriptor, 2, q1_2.a, fenbevoId)
                    index = index or 4
                }
                3 -> {
                    // Nesting goes straight through the Metadata serializer object. Any change to
                    // its descriptor changes how this element is read and written.
                    metadata = dec.i(descriptor, 3, `OnCollaborationStatelessEvent$Metadata$$serializer`, metadata)
                    index = index or 8
                }
                4 -> {
                    status = dec.i(descriptor, 4, OnCollaborationStatelessEventParam.serializers[4], status) as Status?
                    index = index or 0x10
                }
                5 -> {
                    reason = dec.i(descriptor, 5, q1_2.a, reason)
                    index = index or 0x20
                }
                else -> throw k_2(i)
            }
        }
        dec.d(descriptor)
        // Example: a payload holding action, status and reason gives index 1 or 0x10 or 0x20 =
        // 0x31, with role, fenbevoId and metadata still null.
        return OnCollaborationStatelessEventParam(index, action, role, fenbevoId, metadata, status, reason)
    }

    override fun serialize(encoder: d_2, value: OnCollaborationStatelessEventParam) {
        encoder.c(descriptor).apply {
            // action is written first with no null check, so element 0 is present in every output.
            z(descriptor, 0, OnCollaborationStatelessEventParam.serializers[0], value.action)
            if (w(descriptor) || value.role != null) {
                i(descriptor, 1, OnCollaborationStatelessEventParam.serializers[1], value.role)
            }
            if (w(descriptor) || value.fenbevoId != null) {
                i(descriptor, 2, q1_2.a, value.fenbevoId)
            }
            if (w(descriptor) || value.metadata != null) {
                i(descriptor, 3, `OnCollaborationStatelessEvent$Metadata$$serializer`, value.metadata)
            }
            if (w(descriptor) || value.status != null) {
                i(descriptor, 4, OnCollaborationStatelessEventParam.serializers[4], value.status)
            }
            if (w(descriptor) || value.reason != null) {
                i(descriptor, 5, q1_2.a, value.reason)
            }
        }.d(descriptor)
    }
}
