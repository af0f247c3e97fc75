/*
 * Converts BelongTo, a wrapper around one Place, to and from kotlinx.serialization formats with a
 * hand-written serializer. serialize opens a structure and lets the companion's writeSelf decide
 * whether to emit the single element at index 0. deserialize reads that element in order or by
 * index and notes in a bit mask whether it was present. The nested Place is handled by
 * Place.serializer() in both directions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package model2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = BelongTo.BelongToSerializer::class)
data class BelongTo(
    val place: Place = Place()
) {
    companion object {

        // A default place is only written when the format asks for defaults
        fun writeSelf(self: BelongTo, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Compares against a newly built Place() through equals, so a place equal to the
            // default is left out unless defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.place != Place()) {
                output.encodeSerializableElement(serialDesc, 0, Place.serializer(), self.place)
            }
        }
    }

    @OptIn(InternalSerializationApi::class)
    object BelongToSerializer : GeneratedSerializer<BelongTo> {

        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.bradavo.networks.model.BelongTo") {
                // The nested descriptor comes from Place.serializer(), so Place's own fields appear
                // inside this element.
                element("place", Place.serializer().descriptor, isOptional = true)
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(Place.serializer())
        }

        override fun deserialize(decoder: Decoder): BelongTo {
            val serialDesc = descriptor
            val output = decoder.beginStructure(serialDesc)
            // local0 is assigned before bit 0 is set, so the !! at the end only runs on a value
            // that was actually decoded.
            var local0: Place? = null
            var bitMask0 = 0
            // Sequential decoding reads the single element directly and marks it present.
            if (output.decodeSequentially()) {
                local0 = output.decodeSerializableElement(serialDesc, 0, Place.serializer(), local0)
                bitMask0 = bitMask0 or 0x00000001
            } else {
                var readAll = true
                loop@ while (readAll) {
                    // Any index other than 0 or -1 (end of structure) throws
                    // UnknownFieldException. A repeated place key is decoded again with the prior
                    // value passed in.
                    when (val i = output.decodeElementIndex(serialDesc)) {
                        -1 -> {
                            readAll = false
                            break@loop
                        }

                        0 -> {
                            local0 = output.decodeSerializableElement(serialDesc, 0, Place.serializer(), local0)
                            bitMask0 = bitMask0 or 0x00000001
                        }

                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            output.endStructure(serialDesc)
            // For example, an empty input object leaves bitMask0 = 0 and yields BelongTo(Place()).
            return BelongTo(if (bitMask0 and 0x00000001 == 0) Place() else local0!!)
        }

        /**
         * Wraps writeSelf in one structure so the place is written as a nested object.
         */
        override fun serialize(encoder: Encoder, value: BelongTo) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
