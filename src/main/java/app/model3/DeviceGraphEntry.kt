/*
 * Stores a download, upload and time reading, with a hand-written kotlinx.serialization
 * serializer. serialize opens a structure on the shared descriptor, lets writeSelf write the
 * elements that are not at their fallback values, and then closes the structure. deserialize
 * records each element it reads in a bit mask and gives 0.0 or 0L to any element that was never
 * read. An element that is present with an explicit null stays null, so a null element and a
 * missing element decode differently.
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

@Serializable(with = DeviceGraphEntry.Companion.DeviceGraphEntrySerializer::class)
data class DeviceGraphEntry(
	val download:Double? ,
	val upload:Double? ,
	val time:Long? ,
) {
	companion object {
		

		
		/**
		 * The order of these elements fixes the indices 0, 1 and 2 that writeSelf, deserialize and
		 * childSerializers all use. isOptional lets any element be missing from the input.
		 */
		private val serialDesc = buildClassSerialDescriptor("com.bradavo.things.model.DeviceGraphEntry") {
			this.element("download", Double.serializer().nullable.descriptor, isOptional = true)
			this.element("upload", Double.serializer().nullable.descriptor, isOptional = true)
			this.element("time", Long.serializer().nullable.descriptor, isOptional = true)
		}

		// Elements still holding their default value are written only when the format asks for defaults
		fun writeSelf(self: DeviceGraphEntry, output: CompositeEncoder, serialDesc: SerialDescriptor) {
			// A null download is not equal to 0.0, so it is written as null; only an exact 0.0 is
			// skipped.
			if (output.shouldEncodeElementDefault(serialDesc, 0) || self.download != 0.0 )output.encodeNullableSerializableElement(serialDesc, 0, Double.serializer(), self.download)
			if (output.shouldEncodeElementDefault(serialDesc, 1) || self.upload != 0.0 )output.encodeNullableSerializableElement(serialDesc, 1, Double.serializer(), self.upload)
			// The chain works out like this: a null time gives null != false, which is true, so
			// time is written; 0L gives equals true, then not gives false, so time is skipped; 5L
			// gives not true, so time is written.
			if (output.shouldEncodeElementDefault(serialDesc, 2) || self.time?.equals(0L)?.not() != false )output.encodeNullableSerializableElement(serialDesc, 2, Long.serializer(), self.time)
		}

		@OptIn(InternalSerializationApi::class)
		object DeviceGraphEntrySerializer : GeneratedSerializer<DeviceGraphEntry> {
			override val descriptor: SerialDescriptor = serialDesc
			

			override fun deserialize(decoder: Decoder): DeviceGraphEntry {
				var localDesc = serialDesc
				var input = decoder.beginStructure(localDesc)
				// Bits 1, 2 and 4 mark download, upload and time as read. For input that holds
				// only upload, the mask ends at 2 and the other two elements fall back.
				var bitMask0 = 0
				var local0: Double? = null
				var local1: Double? = null
				var local2: Long? = null

				// In this branch all three elements are read in descriptor order, so every bit is
				// set and no fallback applies.
				if (input.decodeSequentially()) {
					local0 = input.decodeNullableSerializableElement(localDesc, 0, Double.serializer(), local0)
					bitMask0 = bitMask0 or 1
					local1 = input.decodeNullableSerializableElement(localDesc, 1, Double.serializer(), local1)
					bitMask0 = bitMask0 or 2
					local2 = input.decodeNullableSerializableElement(localDesc, 2, Long.serializer(), local2)
					bitMask0 = bitMask0 or 4

				} else {
					while (true) {
						val index = input.decodeElementIndex(localDesc)
						// -1 ends the structure, and an index outside 0..2 throws
						// UnknownFieldException. A repeated element is read again, and its later
						// value replaces the earlier one.
						when (index) {
							-1 -> break
							0 -> {
								local0 = input.decodeNullableSerializableElement(localDesc, 0, Double.serializer(), local0)
								bitMask0 = bitMask0 or 1
							}
							1 -> {
								local1 = input.decodeNullableSerializableElement(localDesc, 1, Double.serializer(), local1)
								bitMask0 = bitMask0 or 2
							}
							2 -> {
								local2 = input.decodeNullableSerializableElement(localDesc, 2, Long.serializer(), local2)
								bitMask0 = bitMask0 or 4
							}

							else -> throw UnknownFieldException(index)
						}
					}
				}

				input.endStructure(localDesc)
				return DeviceGraphEntry(
					download = if (bitMask0 and 1 == 0) 0.0 else local0,
					upload = if (bitMask0 and 2 == 0) 0.0 else local1,
					time = if (bitMask0 and 4 == 0) 0L else local2,

				)
			}

			override fun serialize(encoder: Encoder, value: DeviceGraphEntry) {
				val output = encoder.beginStructure(descriptor)
				writeSelf(value, output, descriptor)
				output.endStructure(descriptor)
			}

			override fun childSerializers(): Array<KSerializer<*>> {
				return arrayOf(
					/*0*/Double.serializer().nullable,  /*1*/Double.serializer().nullable,  /*2*/Long.serializer().nullable,
				)
			}
		}
	}
}
