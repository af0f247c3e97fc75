/*
 * Wraps a single Primary value in a response record and supplies a hand-written
 * kotlinx.serialization serializer for it. The descriptor declares one optional element at index
 * 0, whose shape comes from Primary's own serializer. deserialize reads that element in order or
 * by index, and uses a new Primary() when the input lacks it. serialize opens the structure and
 * lets writeSelf decide whether to write the element. The element uses the non-nullable decode and
 * encode calls.
 */
@file:OptIn(InternalSerializationApi::class)

package model2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * The annotation routes the class to the nested object, so the descriptor and the decode and
 * encode steps must be kept in line with the constructor by hand.
 */
@Serializable(with = RouterSsidPrimaryResponse.Companion.RouterSsidPrimaryResponseSerializer::class)
data class RouterSsidPrimaryResponse(
    val primary: Primary = Primary()
) {
    /**
     * The label differs from the class name.
     */
    override fun toString(): String = "RouterSsidPrimaryResponseModel(primary=$primary)"

    companion object {
        object RouterSsidPrimaryResponseSerializer : GeneratedSerializer<RouterSsidPrimaryResponse> {
            /**
             * The serial name differs from the class name, and formats that write serial names
             * will use it.
             */
            override val descriptor: SerialDescriptor =
                buildClassSerialDescriptor("com.bradavo.networks.model.RouterSsidPrimaryResponseModel") {
                    element("primary", Primary.serializer().descriptor, isOptional = true)
                }

            /**
             * Serializers of the properties, in element index order
             */
            override fun childSerializers(): Array<KSerializer<*>> {
                return arrayOf(
                    Primary.serializer()
                )
            }

            override fun deserialize(decoder: Decoder): model2.RouterSsidPrimaryResponse {
                val dec = decoder.beginStructure(descriptor)

                // The local starts as null, not Primary(), so the first decode gets null as the
                // previous value, and a missing element stays null until the fallback at the
                // return.
                var primary: Primary? = null

                if (dec.decodeSequentially()) {
                    // The format hands over every element in index order
                    primary = dec.decodeSerializableElement(descriptor, 0, Primary.serializer(), null)
                } else {
                    // Elements may be absent here; any index other than 0 throws.
                    seq@ while (true) {
                        when (val i = dec.decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break@seq
                            0 -> primary = dec.decodeSerializableElement(descriptor, 0, Primary.serializer(), primary)
                            else -> throw SerializationException("Unknown element index $i")
                        }
                    }
                }

                dec.endStructure(descriptor)
                // Input with no primary element, such as an empty object, gives
                // RouterSsidPrimaryResponse(Primary()).
                return RouterSsidPrimaryResponse(primary ?: Primary())
            }

            /**
             * Opens the structure, writes the properties through [writeSelf] and closes it
             */
            override fun serialize(encoder: Encoder, value: RouterSsidPrimaryResponse) {
                val compositeOutput = encoder.beginStructure(descriptor)
                RouterSsidPrimaryResponse.Companion.writeSelf(value, compositeOutput, descriptor)
                compositeOutput.endStructure(descriptor)
            }
        }


        // The property is written when it differs from its default or the format asks for defaults
        fun writeSelf(self: RouterSsidPrimaryResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Skipping depends on how Primary defines equality. The value is compared with a newly
            // built Primary() and left out only when the two are equal and the format does not ask
            // for defaults.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.primary != Primary())
                output.encodeSerializableElement(serialDesc, 0, Primary.serializer(), self.primary)
        }
    }
}
