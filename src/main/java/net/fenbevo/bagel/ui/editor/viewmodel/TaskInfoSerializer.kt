/*
 * Converts TaskInfo to and from kotlinx.serialization formats through eighteen optional elements.
 * They cover an id, nullable times and durations, progress, priority, creator data, assignee and
 * dependency lists, a conflict flag and a lockDuration flag. Nested values go through
 * TaskMemberSerializer and TaskDependencySerializer, so those serializers' own defaults and
 * omission rules apply inside each list. deserialize fills every absent element with a fixed
 * default, and serialize leaves out every element equal to that same default unless the format
 * asks for defaults, so encoding then decoding returns the same field values. An unknown element
 * index stops decoding with UnknownFieldException.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TaskInfoSerializer : GeneratedSerializer<TaskInfo> {
    /**
     * The 18 addElement calls fix indices 0 to 17. childSerializers, the when branches in
     * deserialize and the index arguments in serialize all rely on this order, so a new element
     * must go in the same position in all four places.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.viewmodel.TaskInfo",
            TaskInfoSerializer,
            18
        ).also {
            it.addElement("id", true)
            it.addElement("start", true)
            it.addElement("due", true)
            it.addElement("duration", true)
            it.addElement("durationDays", true)
            it.addElement("rollup", true)
            it.addElement("progress", true)
            it.addElement("priority", true)
            it.addElement("creator", true)
            it.addElement("creatorInfo", true)
            it.addElement("assignees", true)
            it.addElement("predecessorDependencies", true)
            it.addElement("successorDependencies", true)
            it.addElement("hasConflict", true)
            it.addElement("minStartTime", true)
            it.addElement("minFinishTime", true)
            it.addElement("maxStartTime", true)
            it.addElement("lockDuration", true)
        }

    /**
     * There is one serializer per index, in descriptor order. id, hasConflict and lockDuration use
     * non-null serializers because they are read and written with the primitive String and Boolean
     * element calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Long.serializer().nullable,
        Long.serializer().nullable,
        Long.serializer().nullable,
        Long.serializer().nullable,
        Boolean.serializer().nullable,
        Float.serializer().nullable,
        Int.serializer().nullable,
        String.serializer().nullable,
        TaskMemberSerializer.nullable,
        ListSerializer(TaskMemberSerializer),
        ListSerializer(TaskDependencySerializer),
        ListSerializer(TaskDependencySerializer),
        Boolean.serializer(),
        Long.serializer().nullable,
        Long.serializer().nullable,
        Long.serializer().nullable,
        Boolean.serializer(),
    )

    /**
     * Reads elements in whatever order the format delivers them and builds the TaskInfo once the
     * decoder reports DECODE_DONE.
     */
    override fun deserialize(decoder: Decoder): TaskInfo {
        val fields = decoder.beginStructure(descriptor)
        // A local left null means its element was never read, and the constructor call below
        // replaces that with the element's default where the field is non-null.
        var id: String? = null
        var start: Long? = null
        var due: Long? = null
        var duration: Long? = null
        var durationDays: Long? = null
        var rollup: Boolean? = null
        var progress: Float? = null
        var priority: Int? = null
        var creator: String? = null
        var creatorInfo: TaskMember? = null
        var assignees: List<TaskMember>? = null
        var predecessorDependencies: List<TaskDependency>? = null
        var successorDependencies: List<TaskDependency>? = null
        // hasConflict starts at its default, false, so it needs no fallback after the loop.
        var hasConflict = false
        var minStartTime: Long? = null
        var minFinishTime: Long? = null
        var maxStartTime: Long? = null
        // This is nullable only to mark absence: it is read as a plain Boolean and falls back to
        // true.
        var lockDuration: Boolean? = null

        var read = true
        while (read) {
            // Branch order does not matter, because DECODE_DONE is a negative constant distinct
            // from every element index.
            when (val index = fields.decodeElementIndex(descriptor)) {
                0 -> {
                    id = fields.decodeStringElement(descriptor, index)
                }

                CompositeDecoder.DECODE_DONE -> read = false
                1 -> {
                    // Nullable elements pass their current value as the previous one, which a
                    // format may use when the same key appears twice.
                    start = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Long.serializer(),
                        start
                    )
                }

                2 -> {
                    due =
                        fields.decodeNullableSerializableElement(descriptor, index, Long.serializer(), due)
                }

                3 -> {
                    duration = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Long.serializer(),
                        duration
                    )
                }

                4 -> {
                    durationDays = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Long.serializer(),
                        durationDays
                    )
                }

                5 -> {
                    rollup = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Boolean.serializer(),
                        rollup
                    )
                }

                6 -> {
                    progress = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Float.serializer(),
                        progress
                    )
                }

                7 -> {
                    priority = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Int.serializer(),
                        priority
                    )
                }

                8 -> {
                    creator = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        String.serializer(),
                        creator
                    )
                }

                9 -> {
                    creatorInfo = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        TaskMemberSerializer,
                        creatorInfo
                    )
                }

                10 -> {
                    // The lists use a non-null ListSerializer, so each entry goes through its
                    // element serializer and the list itself is never null once read.
                    assignees =
                        fields.decodeSerializableElement(
                            descriptor,
                            index,
                            ListSerializer(TaskMemberSerializer),
                            assignees
                        )
                }

                11 -> {
                    predecessorDependencies = fields.decodeSerializableElement(
                        descriptor,
                        index,
                        ListSerializer(TaskDependencySerializer),
                        predecessorDependencies
                    )
                }

                12 -> {
                    successorDependencies = fields.decodeSerializableElement(
                        descriptor,
                        index,
                        ListSerializer(TaskDependencySerializer),
                        successorDependencies
                    )
                }

                13 -> {
                    // Read as a plain Boolean; an absent element leaves the starting false.
                    hasConflict = fields.decodeBooleanElement(descriptor, index)
                }

                14 -> {
                    minStartTime = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Long.serializer(),
                        minStartTime
                    )
                }

                15 -> {
                    minFinishTime = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Long.serializer(),
                        minFinishTime
                    )
                }

                16 -> {
                    maxStartTime =
                        fields.decodeNullableSerializableElement(
                            descriptor,
                            index,
                            Long.serializer(),
                            maxStartTime
                        )
                }

                17 -> {
                    // An explicit false is kept; only an absent element turns into true below.
                    lockDuration = fields.decodeBooleanElement(descriptor, index)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure must follow the loop so the decoder finishes the structure before the value
        // is returned.
        fields.endStructure(descriptor)
        // Defaults for absent elements: id becomes an empty string, the three lists become empty
        // and lockDuration becomes true, while the nullable elements stay null.
        return TaskInfo(
            id ?: "",
            start,
            due,
            duration,
            durationDays,
            rollup,
            progress,
            priority,
            creator,
            creatorInfo,
            assignees ?: emptyList(),
            predecessorDependencies ?: emptyList(),
            successorDependencies ?: emptyList(),
            hasConflict,
            minStartTime,
            minFinishTime,
            maxStartTime,
            lockDuration ?: true,
        )
    }

    override fun serialize(encoder: Encoder, value: TaskInfo) {
        // beginStructure opens the structure, and the chained endStructure closes it after all the
        // conditional writes.
        encoder.beginStructure(descriptor).also { output ->
            if (output.shouldEncodeElementDefault(descriptor, 0) || value.id != "") {
                output.encodeStringElement(
                    descriptor,
                    0,
                    value.id
                )
            }

            // Nullable scalars are written only when non-null, since null is their decode default.
            if (output.shouldEncodeElementDefault(descriptor, 1) || value.start != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    1,
                    Long.serializer(),
                    value.start
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 2) || value.due != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    2,
                    Long.serializer(),
                    value.due
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 3) || value.duration != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    3,
                    Long.serializer(),
                    value.duration
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 4) || value.durationDays != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    4,
                    Long.serializer(),
                    value.durationDays
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 5) || value.rollup != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    5,
                    Boolean.serializer(),
                    value.rollup
                )
            }

            // A progress of 0.0 is non-null, so it is still written.
            if (output.shouldEncodeElementDefault(descriptor, 6) || value.progress != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    6,
                    Float.serializer(),
                    value.progress
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 7) || value.priority != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    7,
                    Int.serializer(),
                    value.priority
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 8) || value.creator != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    8,
                    String.serializer(),
                    value.creator
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 9) || value.creatorInfo != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    9,
                    TaskMemberSerializer,
                    value.creatorInfo
                )
            }

            // The comparison uses List equality, so any empty list, whatever its implementation,
            // is left out.
            if (output.shouldEncodeElementDefault(descriptor, 10) || value.assignees != emptyList<TaskMember>()) {
                output.encodeSerializableElement(
                    descriptor,
                    10,
                    ListSerializer(TaskMemberSerializer),
                    value.assignees
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 11) ||
                value.predecessorDependencies != emptyList<TaskDependency>()
            ) {
                output.encodeSerializableElement(
                    descriptor,
                    11,
                    ListSerializer(TaskDependencySerializer),
                    value.predecessorDependencies
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 12) ||
                value.successorDependencies != emptyList<TaskDependency>()
            ) {
                output.encodeSerializableElement(
                    descriptor,
                    12,
                    ListSerializer(TaskDependencySerializer),
                    value.successorDependencies
                )
            }

            // hasConflict defaults to false, so it is written only when true.
            if (output.shouldEncodeElementDefault(descriptor, 13) || value.hasConflict) {
                output.encodeBooleanElement(
                    descriptor,
                    13,
                    value.hasConflict
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 14) || value.minStartTime != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    14,
                    Long.serializer(),
                    value.minStartTime
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 15) || value.minFinishTime != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    15,
                    Long.serializer(),
                    value.minFinishTime
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 16) || value.maxStartTime != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    16,
                    Long.serializer(),
                    value.maxStartTime
                )
            }

            // lockDuration defaults to true, so it is written only when false, and an input
            // without it decodes back to true.
            if (output.shouldEncodeElementDefault(descriptor, 17) || !value.lockDuration) {
                output.encodeBooleanElement(
                    descriptor,
                    17,
                    value.lockDuration
                )
            }
        }.endStructure(descriptor)
    }

    /**
     * TaskInfo has no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()
}
