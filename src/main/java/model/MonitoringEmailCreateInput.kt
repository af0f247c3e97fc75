/*
 * Encodes and decodes MonitoringEmailCreateInput, a type string and a value string, for
 * kotlinx.serialization formats. type defaults to "email" while value defaults to empty, and that
 * same "email" literal is used by writeSelf to decide when to skip type and by deserialize to fill
 * it when absent. serialize brackets writeSelf with beginStructure and endStructure; deserialize
 * reads index 0 as type and index 1 as value.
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

@Serializable(with = MonitoringEmailCreateInput.MonitoringEmailCreateInputSerializer::class)
data class MonitoringEmailCreateInput(
    val type: String = "email",
    val value: String = "",
) {
    public companion object {

        public fun writeSelf(self: MonitoringEmailCreateInput, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Worked case: MonitoringEmailCreateInput(value = "x") with defaults off writes only
            // value; decoding it gives type "email" again from the fallback in deserialize.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.type != "email")
                output.encodeStringElement(serialDesc, 0, self.type)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.value != "")
                output.encodeStringElement(serialDesc, 1, self.value)
        }
    }

    public object MonitoringEmailCreateInputSerializer : GeneratedSerializer<MonitoringEmailCreateInput> {
        /**
         * Both elements are optional, so input with neither key decodes to type "email" and an
         * empty value.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bradavo.home.model.MonitoringEmailCreateInput", MonitoringEmailCreateInputSerializer, 2)
        .apply {
            addElement("type", true)
            addElement("value", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer())

        override fun deserialize(decoder: Decoder): MonitoringEmailCreateInput {
            val descriptor = descriptor
            // These locals hold index 0 (type) and index 1 (value); null means the element was not
            // read.
            var s2: kotlin.String? = null
            var s3: kotlin.String? = null
            val c = decoder.beginStructure(descriptor)
            if (c.decodeSequentially())  {
                s2 = c.decodeStringElement(descriptor, 0)
                s3 = c.decodeStringElement(descriptor, 1)
            } else  {
                var loop = true
                while (loop) {
                    when(val i = c.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> loop = false
                        0 -> s2 = c.decodeStringElement(descriptor, 0)
                        1 -> s3 = c.decodeStringElement(descriptor, 1)
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            c.endStructure(descriptor)
            // The "email" fallback must stay equal to the constructor default and to the literal
            // in writeSelf, or a skipped type would decode to a different value.
            return MonitoringEmailCreateInput(s2 ?: "email", s3 ?: "")
        }

        override fun serialize(encoder: Encoder, value: MonitoringEmailCreateInput) {
            val descriptor = descriptor
            val c = encoder.beginStructure(descriptor)
            MonitoringEmailCreateInput.writeSelf(value, c, descriptor)
            c.endStructure(descriptor)
        }
    }
}
