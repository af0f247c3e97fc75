/*
 * Encodes and decodes MonitoredEmail, an Int count and four strings, for kotlinx.serialization
 * formats. serialize wraps the companion's writeSelf in a beginStructure/endStructure pair, and
 * writeSelf emits each of the five elements only when it is not its default (0 or "") or the
 * format asks for defaults. deserialize reads the elements back by index, with 0 to 4 following
 * the descriptor's addElement order, and rebuilds the object with defaults for any element absent
 * from the input.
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

@Serializable(with = MonitoredEmail.MonitoredEmailSerializer::class)
data class MonitoredEmail(
    val breachCount: Int = 0,
    val maskedValue: String = "",
    val monitoringKey: String = "",
    val status: String = "",
    val value: String = "",
) {
    public companion object {

        public fun writeSelf(self: MonitoredEmail, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // breachCount = 0 is omitted when defaults are off; decoding then leaves i1 at its
            // initial 0, so the round trip still gives 0.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.breachCount != 0)
                output.encodeIntElement(serialDesc, 0, self.breachCount)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.maskedValue != "")
                output.encodeStringElement(serialDesc, 1, self.maskedValue)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.monitoringKey != "")
                output.encodeStringElement(serialDesc, 2, self.monitoringKey)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.status != "")
                output.encodeStringElement(serialDesc, 3, self.status)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.value != "")
                output.encodeStringElement(serialDesc, 4, self.value)
        }
    }

    public object MonitoredEmailSerializer : GeneratedSerializer<MonitoredEmail> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bradavo.home.model.MonitoredEmail", MonitoredEmailSerializer, 5)
        .apply {
            addElement("breachCount", true)
            addElement("maskedValue", true)
            addElement("monitoringKey", true)
            addElement("status", true)
            addElement("value", true)
        }

        /**
         * Order matches the descriptor indices: the Int serializer at 0, then string serializers
         * for 1 to 4.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Int.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer())

        override fun deserialize(decoder: Decoder): MonitoredEmail {
            val descriptor = descriptor
            // Starts at 0 rather than null because an Int element has no null fallback below; an
            // absent breachCount therefore decodes as 0, the same as the constructor default.
            var i1 = 0
            var s2: kotlin.String? = null
            var s3: kotlin.String? = null
            var s4: kotlin.String? = null
            var s5: kotlin.String? = null
            val c = decoder.beginStructure(descriptor)
            // Fast path for decoders that state their input holds all five elements in declaration
            // order; each is read by fixed index with no index lookup.
            if (c.decodeSequentially())  {
                i1 = c.decodeIntElement(descriptor, 0)
                s2 = c.decodeStringElement(descriptor, 1)
                s3 = c.decodeStringElement(descriptor, 2)
                s4 = c.decodeStringElement(descriptor, 3)
                s5 = c.decodeStringElement(descriptor, 4)
            } else  {
                var loop = true
                while (loop) {
                    // Each index names which element follows; a repeated key overwrites the
                    // earlier value, so the last one wins, and any index outside 0 to 4 aborts
                    // with UnknownFieldException.
                    when(val i = c.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> loop = false
                        0 -> i1 = c.decodeIntElement(descriptor, 0)
                        1 -> s2 = c.decodeStringElement(descriptor, 1)
                        2 -> s3 = c.decodeStringElement(descriptor, 2)
                        3 -> s4 = c.decodeStringElement(descriptor, 3)
                        4 -> s5 = c.decodeStringElement(descriptor, 4)
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            // Closes the structure opened by beginStructure; it must run after the last element is
            // read so the decoder leaves this object at its end.
            c.endStructure(descriptor)
            return MonitoredEmail(i1, s2 ?: "", s3 ?: "", s4 ?: "", s5 ?: "")
        }

        override fun serialize(encoder: Encoder, value: MonitoredEmail) {
            val descriptor = descriptor
            val c = encoder.beginStructure(descriptor)
            MonitoredEmail.writeSelf(value, c, descriptor)
            c.endStructure(descriptor)
        }
    }
}
