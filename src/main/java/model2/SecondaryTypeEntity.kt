/*
 * Converts SecondaryTypeEntity, a description paired with an integer value, to and from
 * kotlinx.serialization formats. The descriptor puts description at index 0 and value at index 1.
 * writeSelf emits each one only when it differs from its default or the format asks for defaults.
 * deserialize reads both through primitive element calls rather than nested serializers. Entries
 * of SecondaryNetworkTypeResponse.types pass through this serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package model2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = SecondaryTypeEntity.SecondaryTypeEntitySerializer::class)
data class SecondaryTypeEntity(
    var description: String = "",
    var value: Int = 0
) {
    companion object {


        // Values equal to their defaults are only written when the format asks for defaults
        fun writeSelf(self: SecondaryTypeEntity, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // For instance, an entity with the default description and value = 5 writes only value
            // when defaults are omitted.
            if (output.shouldEncodeElementDefault(serialDesc, 0)
                || self.description != ""
            ) {
                output.encodeStringElement(serialDesc, 0, self.description)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1)
                || self.value != 0
            ) {
                output.encodeIntElement(serialDesc, 1, self.value)
            }
        }
    }

    @OptIn(InternalSerializationApi::class)
    object SecondaryTypeEntitySerializer : GeneratedSerializer<SecondaryTypeEntity> {

        /**
         * Indices 0 and 1 here must match the encodeStringElement, decodeStringElement,
         * encodeIntElement and decodeIntElement calls below.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.bradavo.networks.model.SecondaryTypeEntity") {
                element("description", String.serializer().descriptor, isOptional = true)
                element("value", Int.serializer().descriptor, isOptional = true)
            }

        /**
         * Returns the serializers in descriptor order: the string one for description, then the
         * int one for value.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(String.serializer(), Int.serializer())
        }

        override fun deserialize(decoder: Decoder): SecondaryTypeEntity {
            val serialDesc = descriptor
            val output = decoder.beginStructure(serialDesc)
            var local0: String? = null
            // local1 starts at the default 0, so a missing value needs no bit-mask check and is
            // passed through as it is. Bit 0x02 is still set when the value is read.
            var local1: Int = 0
            var bitMask0 = 0
            // Sequential decoding reads both elements in index order and sets both bits.
            if (output.decodeSequentially()) {
                local0 = output.decodeStringElement(serialDesc, 0)
                bitMask0 = bitMask0 or 0x00000001
                local1 = output.decodeIntElement(serialDesc, 1)
                bitMask0 = bitMask0 or 0x00000002
            } else {
                var readAll = true
                loop@ while (readAll) {
                    // Any index besides 0, 1 or -1 (end of structure) throws
                    // UnknownFieldException, and a repeated key overwrites the earlier value.
                    when (val i = output.decodeElementIndex(serialDesc)) {
                        -1 -> {
                            readAll = false
                            break@loop
                        }

                        0 -> {
                            local0 = output.decodeStringElement(serialDesc, 0)
                            bitMask0 = bitMask0 or 0x00000001
                        }

                        1 -> {
                            local1 = output.decodeIntElement(serialDesc, 1)
                            bitMask0 = bitMask0 or 0x00000002
                        }

                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            output.endStructure(serialDesc)
            // Only description consults the mask. For example, input holding just value = 3 gives
            // bitMask0 = 0x02 and an entity with the default description and value 3.
            return SecondaryTypeEntity(if (bitMask0 and 0x00000001 == 0) "" else local0!!, local1)
        }

        /**
         * Wraps writeSelf in one structure so the entity is written as a single object.
         */
        override fun serialize(encoder: Encoder, value: SecondaryTypeEntity) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
