/*
 * Converts Availability to and from any kotlinx.serialization format with a hand-written
 * serializer. The descriptor fixes five optional, nullable elements at indices 0 to 4. serialize
 * hands the per-field work to the companion's writeSelf between beginStructure and endStructure.
 * deserialize reads elements either in order or by index, records in a bit mask which ones it saw,
 * and builds the object from the values it read plus defaults for the rest. Both directions depend
 * on the same index order, so the descriptor, childSerializers, writeSelf and deserialize must
 * change together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package model2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = Availability.AvailabilitySerializer::class)
data class Availability(
    val maxBand24Available: Int? = 0,
    val maxBand5Available: Int? = 0,
    val maxBand6Available: Int? = 0,
    val maxUnifiedAvailable: Int? = 0,
    val smartQosAllowed: Boolean? = false
) {
    companion object {


        // Values equal to their defaults are only written when the format asks for defaults
        fun writeSelf(self: Availability, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Because of the null check, an explicit null is written as null rather than dropped.
            // For example, maxBand24Available = null is emitted, while 0 is skipped when the
            // format omits defaults, and reading the output back gives the same values.
            if (output.shouldEncodeElementDefault(serialDesc, 0)
                || self.maxBand24Available == null
                || self.maxBand24Available != 0
            ) {
                output.encodeNullableSerializableElement(serialDesc, 0, Int.serializer(), self.maxBand24Available)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1)
                || self.maxBand5Available == null
                || self.maxBand5Available != 0
            ) {
                output.encodeNullableSerializableElement(serialDesc, 1, Int.serializer(), self.maxBand5Available)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2)
                || self.maxBand6Available == null
                || self.maxBand6Available != 0
            ) {
                output.encodeNullableSerializableElement(serialDesc, 2, Int.serializer(), self.maxBand6Available)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3)
                || self.maxUnifiedAvailable == null
                || self.maxUnifiedAvailable != 0
            ) {
                output.encodeNullableSerializableElement(serialDesc, 3, Int.serializer(), self.maxUnifiedAvailable)
            }
            // The Boolean field needs only one comparison because a null smartQosAllowed already
            // differs from false and so is written.
            if (output.shouldEncodeElementDefault(serialDesc, 4)
                || self.smartQosAllowed != false
            ) {
                output.encodeNullableSerializableElement(serialDesc, 4, Boolean.serializer(), self.smartQosAllowed)
            }
        }
    }

    @OptIn(InternalSerializationApi::class)
    object AvailabilitySerializer : GeneratedSerializer<Availability> {

        /**
         * The element order here defines the indices 0 to 4 used by writeSelf and deserialize.
         * Each element is optional so formats may leave it out, and nullable so an explicit null
         * is accepted.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.bradavo.networks.model.Availability") {
                element("maxBand24Available", Int.serializer().nullable.descriptor, isOptional = true)
                element("maxBand5Available", Int.serializer().nullable.descriptor, isOptional = true)
                element("maxBand6Available", Int.serializer().nullable.descriptor, isOptional = true)
                element("maxUnifiedAvailable", Int.serializer().nullable.descriptor, isOptional = true)
                element("smartQosAllowed", Boolean.serializer().nullable.descriptor, isOptional = true)
            }

        /**
         * Returns one serializer per element, in the same index order as the descriptor.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                Int.serializer().nullable,
                Int.serializer().nullable,
                Int.serializer().nullable,
                Int.serializer().nullable,
                Boolean.serializer().nullable
            )
        }

        override fun deserialize(decoder: Decoder): Availability {
            val serialDesc = descriptor
            val output = decoder.beginStructure(serialDesc)
            // The locals start as null and are only used when the matching bit of bitMask0 is set,
            // which is how an explicit null in the input is told apart from an absent field.
            var local0: Int? = null
            var local1: Int? = null
            var local2: Int? = null
            var local3: Int? = null
            var local4: Boolean? = null
            var bitMask0 = 0
            // When the decoder reports sequential decoding, every element is read in index order
            // without index lookups, and all five bits get set.
            if (output.decodeSequentially()) {
                local0 = output.decodeNullableSerializableElement(serialDesc, 0, Int.serializer(), local0)
                bitMask0 = bitMask0 or 0x00000001
                local1 = output.decodeNullableSerializableElement(serialDesc, 1, Int.serializer(), local1)
                bitMask0 = bitMask0 or 0x00000002
                local2 = output.decodeNullableSerializableElement(serialDesc, 2, Int.serializer(), local2)
                bitMask0 = bitMask0 or 0x00000004
                local3 = output.decodeNullableSerializableElement(serialDesc, 3, Int.serializer(), local3)
                bitMask0 = bitMask0 or 0x00000008
                local4 = output.decodeNullableSerializableElement(serialDesc, 4, Boolean.serializer(), local4)
                bitMask0 = bitMask0 or 0x00000010
            } else {
                var readAll = true
                loop@ while (readAll) {
                    // Otherwise the decoder names each element by index until it returns -1 for
                    // the end of the structure, and an index outside 0 to 4 throws
                    // UnknownFieldException. A repeated key is decoded again with the earlier
                    // value passed as previousValue, and the last result is kept.
                    when (val i = output.decodeElementIndex(serialDesc)) {
                        -1 -> {
                            readAll = false
                            break@loop
                        }

                        0 -> {
                            local0 = output.decodeNullableSerializableElement(serialDesc, 0, Int.serializer(), local0)
                            bitMask0 = bitMask0 or 0x00000001
                        }

                        1 -> {
                            local1 = output.decodeNullableSerializableElement(serialDesc, 1, Int.serializer(), local1)
                            bitMask0 = bitMask0 or 0x00000002
                        }

                        2 -> {
                            local2 = output.decodeNullableSerializableElement(serialDesc, 2, Int.serializer(), local2)
                            bitMask0 = bitMask0 or 0x00000004
                        }

                        3 -> {
                            local3 = output.decodeNullableSerializableElement(serialDesc, 3, Int.serializer(), local3)
                            bitMask0 = bitMask0 or 0x00000008
                        }

                        4 -> {
                            local4 = output.decodeNullableSerializableElement(serialDesc, 4, Boolean.serializer(), local4)
                            bitMask0 = bitMask0 or 0x00000010
                        }

                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            // endStructure must close the structure opened by beginStructure before the object is
            // built. For example, input holding only maxBand6Available = 7 leaves bitMask0 = 0x04
            // and yields Availability(0, 0, 7, 0, false).
            output.endStructure(serialDesc)
            // Fields missing from the input fall back to their defaults
            return Availability(
                if (bitMask0 and 0x00000001 == 0) 0 else local0,
                if (bitMask0 and 0x00000002 == 0) 0 else local1,
                if (bitMask0 and 0x00000004 == 0) 0 else local2,
                if (bitMask0 and 0x00000008 == 0) 0 else local3,
                if (bitMask0 and 0x00000010 == 0) false else local4
            )
        }

        /**
         * Wraps writeSelf in one structure so that the five elements are written as a single
         * object.
         */
        override fun serialize(encoder: Encoder, value: Availability) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
