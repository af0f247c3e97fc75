/*
 * Models a device list response with an integer type, a nullable list of DeviceEntity values and a
 * nullable name, along with a hand-written kotlinx.serialization serializer. type is a non-null
 * Int and goes through the primitive encodeIntElement and decodeIntElement calls. devices and name
 * go through the nullable serializable-element calls. Every element is optional: deserialize uses
 * 0, an empty list and "" for any element it did not read, and writeSelf leaves out those same
 * values unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.model3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = DeviceListResponse.Companion.DeviceListResponseSerializer::class)
data class DeviceListResponse(
	val type:Int = 0,
	val devices:List<DeviceEntity>? = emptyList(),
	val name:String? = "",
) {
	companion object {
		
/**
 * The array is indexed by element position. Only index 1, the list of DeviceEntity, holds a
 * serializer, so slots 0 and 2 hold null and no code reads them.
 */
private val serializers = arrayOf<KSerializer<*>?>(
	null,
	ListSerializer(DeviceEntity.serializer()),
	null
)

		
		private val serialDesc = buildClassSerialDescriptor("com.bradavo.things.model.DeviceListResponse") {
			this.element("type", Int.serializer().descriptor, isOptional = true)
			this.element("devices", (serializers[1] as KSerializer<List<DeviceEntity>>).nullable.descriptor, isOptional = true)
			this.element("name", String.serializer().nullable.descriptor, isOptional = true)
		}

		// Elements still holding their default value are written only when the format asks for defaults
		fun writeSelf(self: DeviceListResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
			// A type of 0 is skipped on output, so an encoded type of 0 and a missing type decode
			// to the same value.
			if (output.shouldEncodeElementDefault(serialDesc, 0) || self.type != 0 )output.encodeIntElement(serialDesc, 0, self.type)
			if (output.shouldEncodeElementDefault(serialDesc, 1) || self.devices != emptyList<DeviceEntity>() )output.encodeNullableSerializableElement(serialDesc, 1, serializers[1] as KSerializer<List<DeviceEntity>>, self.devices)
			if (output.shouldEncodeElementDefault(serialDesc, 2) || self.name != "" )output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), self.name)
		}

		@OptIn(InternalSerializationApi::class)
		object DeviceListResponseSerializer : GeneratedSerializer<DeviceListResponse> {
			override val descriptor: SerialDescriptor = serialDesc
			

			override fun deserialize(decoder: Decoder): DeviceListResponse {
				var localDesc = serialDesc
				var input = decoder.beginStructure(localDesc)
				var bitMask0 = 0
				// local0 starts at 0 because it is a non-null Int. If type is missing, its bit
				// stays clear and the constructor receives the fallback 0.
				var local0: Int = 0
				var local1: List<DeviceEntity>? = null
				var local2: String? = null

				if (input.decodeSequentially()) {
					local0 = input.decodeIntElement(localDesc, 0)
					bitMask0 = bitMask0 or 1
					local1 = input.decodeNullableSerializableElement(localDesc, 1, serializers[1] as KSerializer<List<DeviceEntity>>, local1)
					bitMask0 = bitMask0 or 2
					local2 = input.decodeNullableSerializableElement(localDesc, 2, String.serializer(), local2)
					bitMask0 = bitMask0 or 4

				} else {
					while (true) {
						// The loop stops at -1 and throws UnknownFieldException for any index
						// outside 0..2. A repeated element overwrites the value read earlier.
						val index = input.decodeElementIndex(localDesc)
						when (index) {
							-1 -> break
							0 -> {
								local0 = input.decodeIntElement(localDesc, 0)
								bitMask0 = bitMask0 or 1
							}
							1 -> {
								local1 = input.decodeNullableSerializableElement(localDesc, 1, serializers[1] as KSerializer<List<DeviceEntity>>, local1)
								bitMask0 = bitMask0 or 2
							}
							2 -> {
								local2 = input.decodeNullableSerializableElement(localDesc, 2, String.serializer(), local2)
								bitMask0 = bitMask0 or 4
							}

							else -> throw UnknownFieldException(index)
						}
					}
				}

				input.endStructure(localDesc)
				// For example, input holding only type 3 and name as null gives mask 5, so the
				// result has type 3, an empty devices list and a null name.
				return DeviceListResponse(
					type = if (bitMask0 and 1 == 0) 0 else local0,
					devices = if (bitMask0 and 2 == 0) emptyList() else local1,
					name = if (bitMask0 and 4 == 0) "" else local2,

				)
			}

			override fun serialize(encoder: Encoder, value: DeviceListResponse) {
				val output = encoder.beginStructure(descriptor)
				writeSelf(value, output, descriptor)
				output.endStructure(descriptor)
			}

			/**
			 * The serializers are listed in element order, and type's serializer is not nullable,
			 * matching its Int property.
			 */
			override fun childSerializers(): Array<KSerializer<*>> {
				return arrayOf(
					/*0*/Int.serializer(), /*1*/(serializers[1] as KSerializer<List<DeviceEntity>>).nullable,/*2*/String.serializer().nullable,
				)
			}
		}
	}
}
