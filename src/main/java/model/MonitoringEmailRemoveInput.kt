/*
 * Encodes and decodes MonitoringEmailRemoveInput, a monitoringKey and a type string, both
 * defaulting to empty, for kotlinx.serialization formats. serialize opens a structure, lets the
 * companion's writeSelf write each non-empty element (or every element when the format wants
 * defaults), then closes it. deserialize reads monitoringKey at index 0 and type at index 1, in
 * fixed order or by reported index, and substitutes empty strings for whatever is missing.
 */
@file:OptIn(InternalSerializationApi::class)

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = MonitoringEmailRemoveInput.MonitoringEmailRemoveInputSerializer::class)
data class MonitoringEmailRemoveInput(
    val monitoringKey: String = "",
    val type: String = "",
) {
    public companion object {

        public fun writeSelf(self: MonitoringEmailRemoveInput, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // With defaults off an empty field is not written at all, so
            // MonitoringEmailRemoveInput(monitoringKey = "k") encodes one element and type comes
            // back as empty.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.monitoringKey != "")
                output.encodeStringElement(serialDesc, 0, self.monitoringKey)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.type != "")
                output.encodeStringElement(serialDesc, 1, self.type)
        }
    }

    public object MonitoringEmailRemoveInputSerializer : GeneratedSerializer<MonitoringEmailRemoveInput> {
        /**
         * Element order here sets the indices used below; swapping the addElement calls without
         * changing writeSelf and deserialize would write each value under the other field's name.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bradavo.home.model.MonitoringEmailRemoveInput", MonitoringEmailRemoveInputSerializer, 2)
        .apply {
            addElement("monitoringKey", true)
            addElement("type", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer())

        override fun deserialize(decoder: Decoder): MonitoringEmailRemoveInput {
            val descriptor = descriptor
            var s2: kotlin.String? = null
            var s3: kotlin.String? = null
            val c = decoder.beginStructure(descriptor)
            if (c.decodeSequentially())  {
                s2 = c.decodeStringElement(descriptor, 0)
                s3 = c.decodeStringElement(descriptor, 1)
            } else  {
                var loop = true
                while (loop) {
                    // A repeated key keeps the last string read, and an index outside 0 and 1 ends
                    // decoding with UnknownFieldException.
                    when(val i = c.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> loop = false
                        0 -> s2 = c.decodeStringElement(descriptor, 0)
                        1 -> s3 = c.decodeStringElement(descriptor, 1)
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            c.endStructure(descriptor)
            return MonitoringEmailRemoveInput(s2 ?: "", s3 ?: "")
        }

        override fun serialize(encoder: Encoder, value: MonitoringEmailRemoveInput) {
            val descriptor = descriptor
            val c = encoder.beginStructure(descriptor)
            MonitoringEmailRemoveInput.writeSelf(value, c, descriptor)
            c.endStructure(descriptor)
        }
    }
}
