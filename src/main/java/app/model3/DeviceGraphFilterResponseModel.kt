/*
 * Wraps a nullable list of graph filters, whose property default is an empty list, in a serializer
 * written by hand for kotlinx.serialization. The list serializer is built once in the serializers
 * array and shared by the descriptor, writeSelf, deserialize and childSerializers, each of which
 * casts it back to the list type. Decoding falls back to an empty list when filters is missing.
 * Encoding leaves out filters when it equals an empty list, unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.model3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = DeviceGraphFilterResponseModel.Companion.DeviceGraphFilterResponseModelSerializer::class)
data class DeviceGraphFilterResponseModel(
	val filters:List<DeviceGraphFilter>? = emptyList(),
) {
	companion object {
		
/**
 * Each DeviceGraphFilter inside the list goes through that class's own serializer, so its
 * empty-string fallback for type applies to every item.
 */
private val serializers = arrayOf<KSerializer<*>?>(
	ListSerializer(DeviceGraphFilter.Companion.DeviceGraphFilterSerializer)
)

		
		private val serialDesc = buildClassSerialDescriptor("com.bradavo.things.model.DeviceGraphFilterResponseModel") {
			this.element("filters", (serializers[0] as KSerializer<List<DeviceGraphFilter>>).nullable.descriptor, isOptional = true)
		}

		// Elements still holding their default value are written only when the format asks for defaults
		fun writeSelf(self: DeviceGraphFilterResponseModel, output: CompositeEncoder, serialDesc: SerialDescriptor) {
			// List equality compares contents, so any empty list counts as the default and is
			// skipped. A null list or a non-empty list is written.
			if (output.shouldEncodeElementDefault(serialDesc, 0) || self.filters != emptyList<DeviceGraphFilter>() )output.encodeNullableSerializableElement(serialDesc, 0, serializers[0] as KSerializer<List<DeviceGraphFilter>>, self.filters)
		}

		@OptIn(InternalSerializationApi::class)
		object DeviceGraphFilterResponseModelSerializer : GeneratedSerializer<DeviceGraphFilterResponseModel> {
			override val descriptor: SerialDescriptor = serialDesc
			

			override fun deserialize(decoder: Decoder): DeviceGraphFilterResponseModel {
				var localDesc = serialDesc
				var input = decoder.beginStructure(localDesc)
				var bitMask0 = 0
				var local0: List<DeviceGraphFilter>? = null

				if (input.decodeSequentially()) {
					local0 = input.decodeNullableSerializableElement(localDesc, 0, serializers[0] as KSerializer<List<DeviceGraphFilter>>, local0)
					bitMask0 = bitMask0 or 1

				} else {
					// -1 ends reading, and an unknown index throws UnknownFieldException. A
					// repeated filters element replaces the list read earlier.
					while (true) {
						val index = input.decodeElementIndex(localDesc)
						when (index) {
							-1 -> break
							0 -> {
								local0 = input.decodeNullableSerializableElement(localDesc, 0, serializers[0] as KSerializer<List<DeviceGraphFilter>>, local0)
								bitMask0 = bitMask0 or 1
							}

							else -> throw UnknownFieldException(index)
						}
					}
				}

				input.endStructure(localDesc)
				// For example, filters present as null gives null, filters missing gives an empty
				// list, and two filters in the input give that two-item list.
				return DeviceGraphFilterResponseModel(
					filters = if (bitMask0 and 1 == 0) emptyList() else local0,

				)
			}

			override fun serialize(encoder: Encoder, value: DeviceGraphFilterResponseModel) {
				val output = encoder.beginStructure(descriptor)
				writeSelf(value, output, descriptor)
				output.endStructure(descriptor)
			}

			override fun childSerializers(): Array<KSerializer<*>> {
				return arrayOf(
					/*0*/(serializers[0] as KSerializer<List<DeviceGraphFilter>>).nullable,
				)
			}
		}
	}
}
