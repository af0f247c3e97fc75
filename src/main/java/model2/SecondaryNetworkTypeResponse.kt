/*
 * Converts SecondaryNetworkTypeResponse, which holds a mutable list of SecondaryTypeEntity, to and
 * from kotlinx.serialization formats. A single list serializer is built from
 * SecondaryTypeEntitySerializer and kept in the companion. The descriptor, childSerializers,
 * writeSelf and deserialize all share it, so every path encodes the entries the same way.
 * serialize wraps writeSelf in a structure, and deserialize reads the one element at index 0,
 * falling back to an empty list when it is absent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package model2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = SecondaryNetworkTypeResponse.SecondaryNetworkTypeResponseSerializer::class)
data class SecondaryNetworkTypeResponse(
    var types: ArrayList<SecondaryTypeEntity> = arrayListOf()
) {
    companion object {
        /**
         * Private and built once; index 0 is the only slot and holds a ListSerializer over
         * SecondaryTypeEntity elements.
         */
        private val childSerializers: Array<KSerializer<*>> = arrayOf(ListSerializer(SecondaryTypeEntity.SecondaryTypeEntitySerializer))


        // An empty list is only written when the format asks for defaults
        @Suppress("UNCHECKED_CAST")
        fun writeSelf(self: SecondaryNetworkTypeResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The comparison with a new empty list is true for any non-empty list. So two entries
            // are always written, while an empty list is skipped unless defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 0)
                || self.types != arrayListOf<SecondaryTypeEntity>()
            ) {
                // The cast restores the element type that the shared Array<KSerializer<*>> erases.
                output.encodeSerializableElement(
                    serialDesc, 0, childSerializers[0] as KSerializer<ArrayList<SecondaryTypeEntity>>, self.types
                )
            }
        }
    }

    @OptIn(InternalSerializationApi::class)
    object SecondaryNetworkTypeResponseSerializer : GeneratedSerializer<SecondaryNetworkTypeResponse> {

        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.bradavo.networks.model.SecondaryNetworkTypeResponse") {
                element("types", childSerializers[0].descriptor, isOptional = true)
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(childSerializers[0])
        }

        override fun deserialize(decoder: Decoder): SecondaryNetworkTypeResponse {
            val serialDesc = descriptor
            val output = decoder.beginStructure(serialDesc)
            var local0: ArrayList<SecondaryTypeEntity>? = null
            var bitMask0 = 0
            if (output.decodeSequentially()) {
                // The decoded list is cast to ArrayList, which relies on the list serializer
                // building an ArrayList.
                local0 = output.decodeSerializableElement(serialDesc, 0, childSerializers[0], local0) as ArrayList<SecondaryTypeEntity>
                bitMask0 = bitMask0 or 0x00000001
            } else {
                var readAll = true
                loop@ while (readAll) {
                    // -1 ends the loop, index 0 reads the list, and any other index throws
                    // UnknownFieldException.
                    when (val i = output.decodeElementIndex(serialDesc)) {
                        -1 -> {
                            readAll = false
                            break@loop
                        }

                        0 -> {
                            local0 = output.decodeSerializableElement(serialDesc, 0, childSerializers[0], local0) as ArrayList<SecondaryTypeEntity>
                            bitMask0 = bitMask0 or 0x00000001
                        }

                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            output.endStructure(serialDesc)
            // A missing types field gives a new empty ArrayList on each call, so decoded objects
            // never share a default list.
            return SecondaryNetworkTypeResponse(if (bitMask0 and 0x00000001 == 0) arrayListOf() else local0!!)
        }

        override fun serialize(encoder: Encoder, value: SecondaryNetworkTypeResponse) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
