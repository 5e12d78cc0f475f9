/*
 * Converts TaskDependency values to and from kotlinx.serialization formats through three optional
 * elements: fromTask and toTask, both nullable and handled by TaskSerializer, and type, a
 * DependencyType. The descriptor fixes element names and indices, and both deserialize and
 * serialize use them. A missing element decodes to a null task or to DependencyType.FS. serialize
 * leaves out elements equal to those defaults unless the format asks for defaults, so a round trip
 * gives back the same field values.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Implementing GeneratedSerializer rather than plain KSerializer also exposes childSerializers and
 * typeParametersSerializers, which is why the internal-API opt-in is needed.
 */
@OptIn(InternalSerializationApi::class)
object TaskDependencySerializer : GeneratedSerializer<TaskDependency> {
    /**
     * The second argument true marks each element optional, so input may omit any of them.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.viewmodel.TaskDependency",
            TaskDependencySerializer,
            3
        ).also {
            it.addElement("fromTask", true)
            it.addElement("toTask", true)
            it.addElement("type", true)
        }

    /**
     * Element serializers are listed in descriptor index order: 0 and 1 are nullable tasks and 2
     * is the dependency type.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        TaskSerializer.nullable,
        TaskSerializer.nullable,
        DependencyType.serializer(),
    )

    override fun deserialize(decoder: Decoder): TaskDependency {
        val fields = decoder.beginStructure(descriptor)
        var fromTask: Task? = null
        var toTask: Task? = null
        var type: DependencyType? = null

        var read = true
        while (read) {
            // Indices arrive in input order. A repeated key passes the earlier value as the
            // previous one, and any index above 2 fails with UnknownFieldException.
            when (val index = fields.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> read = false
                0 -> {
                    val result = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        TaskSerializer,
                        fromTask
                    )
                    fromTask = result
                }

                1 -> {
                    val result = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        TaskSerializer,
                        toTask
                    )
                    toTask = result
                }

                2 -> {
                    val result = fields.decodeSerializableElement(
                        descriptor,
                        index,
                        DependencyType.serializer(),
                        type
                    )
                    type = result
                }

                else -> throw UnknownFieldException(index)
            }
        }
        fields.endStructure(descriptor)
        return TaskDependency(
            fromTask,
            toTask,
            type ?: DependencyType.FS,
        )
    }

    override fun serialize(encoder: Encoder, value: TaskDependency) {
        encoder.beginStructure(descriptor).also { output ->
            if (output.shouldEncodeElementDefault(descriptor, 0) || value.fromTask != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    0,
                    TaskSerializer,
                    value.fromTask
                )
            }

            if (output.shouldEncodeElementDefault(descriptor, 1) || value.toTask != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    1,
                    TaskSerializer,
                    value.toTask
                )
            }

            // With default settings, a dependency with fromTask null, some toTask t and type FS is
            // written with only the toTask element.
            if (output.shouldEncodeElementDefault(descriptor, 2) || value.type != DependencyType.FS) {
                output.encodeSerializableElement(
                    descriptor,
                    2,
                    DependencyType.serializer(),
                    value.type
                )
            }
        }.endStructure(descriptor)
    }

    /**
     * TaskDependency has no type parameters, so there are none to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()
}
