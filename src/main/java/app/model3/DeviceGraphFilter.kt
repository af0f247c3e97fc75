/*
 * Stores a single nullable type string for a graph filter and serializes it by hand with
 * kotlinx.serialization. deserialize uses a one-bit mask to note whether type was read and
 * substitutes an empty string when it was not. writeSelf skips type when it equals the empty
 * string, unless the format asks for defaults.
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

@Serializable(with = DeviceGraphFilter.Companion.DeviceGraphFilterSerializer::class)
data class DeviceGraphFilter(
	val type:String? ,
) {
	companion object {
		

		
		private val serialDesc = buildClassSerialDescriptor("com.bradavo.things.model.DeviceGraphFilter") {
			this.element("type", String.serializer().nullable.descriptor, isOptional = true)
		}

		// Elements still holding their default value are written only when the format asks for defaults
		fun writeSelf(self: DeviceGraphFilter, output: CompositeEncoder, serialDesc: SerialDescriptor) {
			// A null type is not equal to "", so it is written as null and survives a round trip.
			// An empty type is dropped on output and comes back as "" through the fallback.
			if (output.shouldEncodeElementDefault(serialDesc, 0) || self.type != "" )output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), self.type)
		}

		@OptIn(InternalSerializationApi::class)
		object DeviceGraphFilterSerializer : GeneratedSerializer<DeviceGraphFilter> {
			override val descriptor: SerialDescriptor = serialDesc
			

			override fun deserialize(decoder: Decoder): DeviceGraphFilter {
				var localDesc = serialDesc
				var input = decoder.beginStructure(localDesc)
				var bitMask0 = 0
				var local0: String? = null

				// This branch reads element 0 unconditionally, so the empty-string fallback is not
				// used on this path.
				if (input.decodeSequentially()) {
					local0 = input.decodeNullableSerializableElement(localDesc, 0, String.serializer(), local0)
					bitMask0 = bitMask0 or 1

				} else {
					// The loop reads until -1. Any index other than 0 throws
					// UnknownFieldException, and a repeated type overwrites local0.
					while (true) {
						val index = input.decodeElementIndex(localDesc)
						when (index) {
							-1 -> break
							0 -> {
								local0 = input.decodeNullableSerializableElement(localDesc, 0, String.serializer(), local0)
								bitMask0 = bitMask0 or 1
							}

							else -> throw UnknownFieldException(index)
						}
					}
				}

				input.endStructure(localDesc)
				// A missing type becomes "", while a type that is present as null stays null.
				return DeviceGraphFilter(
					type = if (bitMask0 and 1 == 0) "" else local0,

				)
			}

			override fun serialize(encoder: Encoder, value: DeviceGraphFilter) {
				val output = encoder.beginStructure(descriptor)
				writeSelf(value, output, descriptor)
				output.endStructure(descriptor)
			}

			override fun childSerializers(): Array<KSerializer<*>> {
				return arrayOf(
					/*0*/String.serializer().nullable,
				)
			}
		}
	}
}
