/*
 * Holds a model and vendor string pair, both nullable and defaulting to the empty string, with a
 * hand-written kotlinx.serialization serializer. Both elements use the nullable String serializer.
 * deserialize tracks which elements were read in bits 1 and 2 and gives "" to any element that was
 * not. writeSelf skips an element equal to "" unless the format asks for defaults. Because null is
 * not equal to "", a null model or vendor is written and read back as null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.model3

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

@Serializable(with = FingerPrintEntity.Companion.FingerPrintEntitySerializer::class)
data class FingerPrintEntity(
	val model:String? = "",
	val vendor:String? = "",
) {
	companion object {
		

		
		private val serialDesc = buildClassSerialDescriptor("com.bradavo.things.model.FingerPrintEntity") {
			this.element("model", String.serializer().nullable.descriptor, isOptional = true)
			this.element("vendor", String.serializer().nullable.descriptor, isOptional = true)
		}

		// Elements still holding their default value are written only when the format asks for defaults
		fun writeSelf(self: FingerPrintEntity, output: CompositeEncoder, serialDesc: SerialDescriptor) {
			// For example, model "" and vendor "x" writes only vendor unless defaults are
			// requested, and decoding that output gives model "" again through the fallback.
			if (output.shouldEncodeElementDefault(serialDesc, 0) || self.model != "" )output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), self.model)
			if (output.shouldEncodeElementDefault(serialDesc, 1) || self.vendor != "" )output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), self.vendor)
		}

		@OptIn(InternalSerializationApi::class)
		object FingerPrintEntitySerializer : GeneratedSerializer<FingerPrintEntity> {
			override val descriptor: SerialDescriptor = serialDesc
			

			override fun deserialize(decoder: Decoder): FingerPrintEntity {
				var localDesc = serialDesc
				var input = decoder.beginStructure(localDesc)
				var bitMask0 = 0
				var local0: String? = null
				var local1: String? = null

				// In sequential mode both elements are read in order, and both bits are set.
				if (input.decodeSequentially()) {
					local0 = input.decodeNullableSerializableElement(localDesc, 0, String.serializer(), local0)
					bitMask0 = bitMask0 or 1
					local1 = input.decodeNullableSerializableElement(localDesc, 1, String.serializer(), local1)
					bitMask0 = bitMask0 or 2

				} else {
					while (true) {
						// -1 ends the loop, and any index other than 0 or 1 throws
						// UnknownFieldException. A repeated element overwrites the value read
						// earlier.
						val index = input.decodeElementIndex(localDesc)
						when (index) {
							-1 -> break
							0 -> {
								local0 = input.decodeNullableSerializableElement(localDesc, 0, String.serializer(), local0)
								bitMask0 = bitMask0 or 1
							}
							1 -> {
								local1 = input.decodeNullableSerializableElement(localDesc, 1, String.serializer(), local1)
								bitMask0 = bitMask0 or 2
							}

							else -> throw UnknownFieldException(index)
						}
					}
				}

				input.endStructure(localDesc)
				// A mask of 2, for instance, means only vendor was read, so model becomes "" and
				// vendor keeps its decoded value, even if that value is null.
				return FingerPrintEntity(
					model = if (bitMask0 and 1 == 0) "" else local0,
					vendor = if (bitMask0 and 2 == 0) "" else local1,

				)
			}

			override fun serialize(encoder: Encoder, value: FingerPrintEntity) {
				val output = encoder.beginStructure(descriptor)
				writeSelf(value, output, descriptor)
				output.endStructure(descriptor)
			}

			/**
			 * This order must match the descriptor, with model at index 0 and vendor at index 1.
			 */
			override fun childSerializers(): Array<KSerializer<*>> {
				return arrayOf(
					/*0*/String.serializer().nullable, /*1*/String.serializer().nullable,
				)
			}
		}
	}
}
