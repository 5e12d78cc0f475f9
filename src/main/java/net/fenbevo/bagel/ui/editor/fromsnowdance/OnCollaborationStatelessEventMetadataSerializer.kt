/*
 * Reads and writes OnCollaborationStatelessEventMetadata as three nullable elements: a name
 * string, accessMode and accessRole. The serializers for accessMode and accessRole come from the
 * class's own serializers array at positions 1 and 2. deserialize collects whichever elements
 * arrive, in any order, into nullable locals plus a bit mask and passes both to the constructor.
 * serialize writes each field only when it is non-null or w(descriptor) returns true. Indices 0 to
 * 2 tie together the descriptor names, childSerializers and both loops.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import collaboration.AccessMode
import collaboration.AccessRole
import events.OnCollaborationStatelessEventMetadata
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
object `OnCollaborationStatelessEvent$Metadata$$serializer` : d0_2<OnCollaborationStatelessEventMetadata> {
    override val descriptor: g_2 = d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.OnCollaborationStatelessEvent.Metadata", this, 3).apply {
        k("name", true)
        k("accessMode", true)
        k("accessRole", true)
    }

    /**
     * Positions follow the descriptor: 0 is name with q1_2.a, 1 is accessMode and 2 is accessRole.
     * Each is wrapped by o2_2.i0, matching that every field here is nullable.
     */
    override fun childSerializers(): Array<a_2<*>> = arrayOf(
        o2_2.i0(q1_2.a),
        o2_2.i0(OnCollaborationStatelessEventMetadata.serializers[1]),
        o2_2.i0(OnCollaborationStatelessEventMetadata.serializers[2])
    )

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b

    override fun deserialize(decoder: rl.c_2): OnCollaborationStatelessEventMetadata {
        val dec = decoder.c(descriptor)
        var flag = true
        // One bit per element read; the constructor fills in defaults for the rest
        var index = 0
        var name: String? = null
        var accessMode: AccessMode? = null
        var accessRole: AccessRole? = null
        while (flag) {
            when (val i = dec.y(descriptor)) {
                // -1: no more elements
                -1 -> flag = false
                0 -> {
                    // The current value is passed as the last argument, so a repeated "name"
                    // element is read with the earlier value available. Its bit is simply set
                    // again.
                    name = dec.i(descriptor, 0, q1_2.a, name)
                    index = index or 1
                }
                1 -> {
                    // The cast is needed because the serializers array entry carries no element
                    // type. Array position 1 is reused as element index 1.
                    accessMode = dec.i(descriptor, 1, OnCollaborationStatelessEventMetadata.serializers[1], accessMode) as AccessMode?
                    index = index or 2
                }
                2 -> {
                    accessRole = dec.i(descriptor, 2, OnCollaborationStatelessEventMetadata.serializers[2], accessRole) as AccessRole?
                    index = index or 4
                }
                else -> throw k_2(i)
            }
        }
        dec.d(descriptor)
        // Example: input with only "accessRole" leaves index at 4, with name and accessMode still
        // null.
        return OnCollaborationStatelessEventMetadata(index, name, accessMode, accessRole)
    }

    override fun serialize(encoder: d_2, value: OnCollaborationStatelessEventMetadata) {
        encoder.c(descriptor).apply {
            // When w(descriptor) is false, a null name is left out entirely, so reading it back
            // leaves bit 1 clear.
            if (w(descriptor) || value.name != null) {
                i(descriptor, 0, q1_2.a, value.name)
            }
            if (w(descriptor) || value.accessMode != null) {
                i(descriptor, 1, OnCollaborationStatelessEventMetadata.serializers[1], value.accessMode)
            }
            if (w(descriptor) || value.accessRole != null) {
                i(descriptor, 2, OnCollaborationStatelessEventMetadata.serializers[2], value.accessRole)
            }
        }.d(descriptor)
    }
}
