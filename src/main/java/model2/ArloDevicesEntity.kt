/*
 * Reads and writes ArloDevicesEntity with a hand-written kotlinx.serialization serializer that
 * works like plugin-generated code, so each property gets a fixed element index from 0 to 15.
 * DeviceEntitySerializer.descriptor sets those indices, and childSerializers, writeSelf and
 * deserialize all depend on the same order, so adding, removing or reordering a property means
 * changing all four together. When encoding, write opens a structure and passes it to the
 * companion's writeSelf, which skips values equal to their constructor defaults unless the format
 * asks for defaults. When decoding, deserialize notes which indices arrived in a bit mask and puts
 * the constructor default in place of each missing one.
 */
@file:OptIn(InternalSerializationApi::class)
// The hand-written serializer uses the serialization library's internal serializers, as plugin-generated code does
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package model2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializable model of an Arlo device
 */
@Serializable(with = ArloDevicesEntity.DeviceEntitySerializer::class)

data class ArloDevicesEntity @JvmOverloads constructor(@SerialName("deviceId") val deviceId:String? = "",

                                             val parentId: String? = "",
                                        val deviceType: String? = "",
                                        val deviceName: String?= "",
                                        val modelId: String? = "",
                                        val firmwareVersion: String? = "",
                                        val imageUrl: String? = "",
                                        val status: String? = "",
                                        val connectivity: ArloDevicesConnectivityEntity = ArloDevicesConnectivityEntity(),
                                        val xCloudId: String? = "",
                                        val supportAutomation: Boolean? = false,
                                        val planId: String? = "",
                                        val battery: String? = "",
                                        val batteryPercent: String? = "",
                                        val created: Long? = 0L,
                                        val updated: Long? = 0L)
{
    /**
     * Holds writeSelf, which only writes elements into a structure that is already open;
     * DeviceEntitySerializer.write calls beginStructure before it and endStructure after it.
     */
    companion object {

        /**
         * Encodes each property that differs from its default, or every property when the format asks for defaults
         */
        @JvmStatic
        fun writeSelf(self: ArloDevicesEntity, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // A null deviceId is not equal to "", so it is written as an explicit null, and only
            // the exact default "" is skipped. The same rule holds for every String? property
            // below.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.deviceId != "") {
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.deviceId)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.parentId != "") {
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.parentId)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.deviceType != "") {
                output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer, self.deviceType)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.deviceName != "") {
                output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer, self.deviceName)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.modelId != "") {
                output.encodeNullableSerializableElement(serialDesc, 4, StringSerializer, self.modelId)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.firmwareVersion != "") {
                output.encodeNullableSerializableElement(serialDesc, 5, StringSerializer, self.firmwareVersion)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.imageUrl != "") {
                output.encodeNullableSerializableElement(serialDesc, 6, StringSerializer, self.imageUrl)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.status != "") {
                output.encodeNullableSerializableElement(serialDesc, 7, StringSerializer, self.status)
            }
            // The value is compared by equals with a newly built default instance, so whether an
            // unchanged connectivity is skipped depends on how ArloDevicesConnectivityEntity
            // defines equality; it is written with a non-nullable serializer because the property
            // cannot be null.
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.connectivity != ArloDevicesConnectivityEntity()) {
                output.encodeSerializableElement(serialDesc, 8, ArloDevicesConnectivityEntity.serializer(), self.connectivity)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.xCloudId != "") {
                output.encodeNullableSerializableElement(serialDesc, 9, StringSerializer, self.xCloudId)
            }
            // null != false is true, so a null supportAutomation is written as an explicit null,
            // while false is left out unless defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.supportAutomation != false) {
                output.encodeNullableSerializableElement(serialDesc, 10, BooleanSerializer, self.supportAutomation)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.planId != "") {
                output.encodeNullableSerializableElement(serialDesc, 11, StringSerializer, self.planId)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 12) || self.battery != "") {
                output.encodeNullableSerializableElement(serialDesc, 12, StringSerializer, self.battery)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 13) || self.batteryPercent != "") {
                output.encodeNullableSerializableElement(serialDesc, 13, StringSerializer, self.batteryPercent)
            }
            // Example: created = null is written, created = 5L is written, and created = 0L is
            // left out unless shouldEncodeElementDefault returns true; the same holds for updated
            // below.
            if (output.shouldEncodeElementDefault(serialDesc, 14) || self.created == null || self.created !=0L) {
                output.encodeNullableSerializableElement(serialDesc, 14, LongSerializer, self.created)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 15) || self.updated == null || self.updated !=0L) {
                output.encodeNullableSerializableElement(serialDesc, 15, LongSerializer, self.updated)
            }
        }
    }

    object DeviceEntitySerializer : GeneratedSerializer<ArloDevicesEntity> {
        /**
         * The element count of 16 must equal the number of addElement calls, because indices 0 to
         * 15 come from the order of those calls.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.bradavo.networks.model.ArloDevicesEntity", this, 16).apply {
                // The second argument marks each element as optional, so input that leaves out any
                // key still decodes and deserialize fills in the default.
                addElement("deviceId", true)
                addElement("parentId", true)
                addElement("deviceType", true)
                addElement("deviceName", true)
                addElement("modelId", true)
                addElement("firmwareVersion", true)
                addElement("imageUrl", true)
                addElement("status", true)
                addElement("connectivity", true)
                addElement("xCloudId", true)
                addElement("supportAutomation", true)
                addElement("planId", true)
                addElement("battery", true)
                addElement("batteryPercent", true)
                addElement("created", true)
                addElement("updated", true)
            }

        /**
         * The position of each entry must equal the descriptor index of its property; connectivity
         * is the only entry without .nullable, which matches its non-null type.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            ArloDevicesConnectivityEntity.serializer(),
            StringSerializer.nullable,
            BooleanSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            LongSerializer.nullable
        )

        /**
         * Reads the elements into local variables, sets bit 1 shl index for each element it finds,
         * then builds the entity and uses the constructor default for every bit that is still
         * clear.
         */
        override fun deserialize(decoder: Decoder): ArloDevicesEntity {
            val desc: SerialDescriptor = descriptor
            var i: Int
            // Sixteen elements need bits 1 through 32768, which fit in one Int; a key that appears
            // twice sets its bit again, and the later value overwrites the local.
            var bitMask0 = 0
            var local0: String? = null
            var local1: String? = null
            var local2: String? = null
            var local3: String? = null
            var local4: String? = null
            var local5: String? = null
            var local6: String? = null
            var local7: String? = null
            var local8: ArloDevicesConnectivityEntity? = null
            var local9: String? = null
            var local10: Boolean? = null
            var local11: String? = null
            var local12: String? = null
            var local13: String? = null
            var local14: Long? = null
            var local15: Long? = null
            // Every element read below must go through inp, and the structure opened here is
            // closed by endStructure after all elements are read.
            val inp : CompositeDecoder = decoder.beginStructure(desc)
            // A decoder that returns true promises to supply every element in index order, so all
            // sixteen are read directly and every bit ends up set.
            if (inp.decodeSequentially()) {
                // The local passed as the last argument is the previous value handed to the
                // element serializer; on this path it is still null.
                local0 = inp.decodeNullableSerializableElement(desc, 0, StringSerializer, local0)
                bitMask0 = bitMask0 or 1
                local1 = inp.decodeNullableSerializableElement(desc, 1, StringSerializer, local1)
                bitMask0 = bitMask0 or 2
                local2 = inp.decodeNullableSerializableElement(desc, 2, StringSerializer, local2)
                bitMask0 = bitMask0 or 4
                local3 = inp.decodeNullableSerializableElement(desc, 3, StringSerializer, local3)
                bitMask0 = bitMask0 or 8
                local4 = inp.decodeNullableSerializableElement(desc, 4, StringSerializer, local4)
                bitMask0 = bitMask0 or 16
                local5 = inp.decodeNullableSerializableElement(desc, 5, StringSerializer, local5)
                bitMask0 = bitMask0 or 32
                local6 = inp.decodeNullableSerializableElement(desc, 6, StringSerializer, local6)
                bitMask0 = bitMask0 or 64
                local7 = inp.decodeNullableSerializableElement(desc, 7, StringSerializer, local7)
                bitMask0 = bitMask0 or 128
                // Connectivity is read with the non-nullable serializer, so on both paths this
                // local is non-null once bit 256 is set.
                local8 = inp.decodeSerializableElement(desc, 8, ArloDevicesConnectivityEntity.serializer(), local8)
                bitMask0 = bitMask0 or 256
                local9 = inp.decodeNullableSerializableElement(desc, 9, StringSerializer, local9)
                bitMask0 = bitMask0 or 512
                local10 = inp.decodeNullableSerializableElement(desc, 10, BooleanSerializer, local10)
                bitMask0 = bitMask0 or 1024
                local11 = inp.decodeNullableSerializableElement(desc, 11, StringSerializer, local11)
                bitMask0 = bitMask0 or 2048
                local12 = inp.decodeNullableSerializableElement(desc, 12, StringSerializer, local12)
                bitMask0 = bitMask0 or 4096
                local13 = inp.decodeNullableSerializableElement(desc, 13, StringSerializer, local13)
                bitMask0 = bitMask0 or 8192
                local14 = inp.decodeNullableSerializableElement(desc, 14, LongSerializer, local14)
                bitMask0 = bitMask0 or 16384
                local15 = inp.decodeNullableSerializableElement(desc, 15, LongSerializer, local15)
                bitMask0 = bitMask0 or 32768
            } else {
                // Used by decoders that give elements in any order, or leave some out, as JSON
                // objects do; the loop asks for the next index until the decoder reports that the
                // structure is done.
                var status: Boolean =true
                while (status) {
                    // -1 is CompositeDecoder.DECODE_DONE and ends the loop; an index that matches
                    // no case throws UnknownFieldException.
                    i = inp.decodeElementIndex(desc)
                    when (i) {
                        -1 -> status = false
                        0 -> {
                            local0 = inp.decodeNullableSerializableElement(desc, 0, StringSerializer, local0)
                            bitMask0 = bitMask0 or 1
                        }
                        1 -> {
                            local1 = inp.decodeNullableSerializableElement(desc, 1, StringSerializer, local1)
                            bitMask0 = bitMask0 or 2
                        }
                        2 -> {
                            local2 = inp.decodeNullableSerializableElement(desc, 2, StringSerializer, local2)
                            bitMask0 = bitMask0 or 4
                        }
                        3 -> {
                            local3 = inp.decodeNullableSerializableElement(desc, 3, StringSerializer, local3)
                            bitMask0 = bitMask0 or 8
                        }
                        4 -> {
                            local4 = inp.decodeNullableSerializableElement(desc, 4, StringSerializer, local4)
                            bitMask0 = bitMask0 or 16
                        }
                        5 -> {
                            local5 = inp.decodeNullableSerializableElement(desc, 5, StringSerializer, local5)
                            bitMask0 = bitMask0 or 32
                        }
                        6 -> {
                            local6 = inp.decodeNullableSerializableElement(desc, 6, StringSerializer, local6)
                            bitMask0 = bitMask0 or 64
                        }
                        7 -> {
                            local7 = inp.decodeNullableSerializableElement(desc, 7, StringSerializer, local7)
                            bitMask0 = bitMask0 or 128
                        }
                        8 -> {
                            local8 = inp.decodeSerializableElement(desc, 8, ArloDevicesConnectivityEntity.serializer(), local8)
                            bitMask0 = bitMask0 or 256
                        }
                        9 -> {
                            local9 = inp.decodeNullableSerializableElement(desc, 9, StringSerializer, local9)
                            bitMask0 = bitMask0 or 512
                        }
                        10 -> {
                            local10 = inp.decodeNullableSerializableElement(desc, 10, BooleanSerializer, local10)
                            bitMask0 = bitMask0 or 1024
                        }
                        11 -> {
                            local11 = inp.decodeNullableSerializableElement(desc, 11, StringSerializer, local11)
                            bitMask0 = bitMask0 or 2048
                        }
                        12 -> {
                            local12 = inp.decodeNullableSerializableElement(desc, 12, StringSerializer, local12)
                            bitMask0 = bitMask0 or 4096
                        }
                        13 -> {
                            local13 = inp.decodeNullableSerializableElement(desc, 13, StringSerializer, local13)
                            bitMask0 = bitMask0 or 8192
                        }
                        14 -> {
                            local14 = inp.decodeNullableSerializableElement(desc, 14, LongSerializer, local14)
                            bitMask0 = bitMask0 or 16384
                        }
                        15 -> {
                            local15 = inp.decodeNullableSerializableElement(desc, 15, LongSerializer, local15)
                            bitMask0 = bitMask0 or 32768
                        }
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            // Closes the structure after the last element, so the outer decoder carries on from
            // the end of this object.
            inp.endStructure(desc)
            // A missing key and an explicit null give different results. For example, input with
            // only "deviceId": null and "created": 7 gives bitMask0 = 1 or 16384 = 16385, so
            // deviceId is null and created is 7. Bit 2 is clear (16385 and 2 == 0), so parentId
            // becomes "". The defaults used here equal the constructor defaults that writeSelf
            // skips, so an encode followed by a decode rebuilds equal String, Boolean and Long
            // fields.
            return ArloDevicesEntity(
                deviceId = if (bitMask0 and 1 == 0) {""}  else local0,
                parentId = if(bitMask0 and 2 == 0) {""}  else local1,
                deviceType = if(bitMask0 and 4 == 0){""}  else local2,
                deviceName = if(bitMask0 and 8 == 0){""}  else local3,
                modelId = if(bitMask0 and 16 == 0){""}  else local4,
                firmwareVersion = if(bitMask0 and 32 == 0){""} else local5,
                imageUrl = if(bitMask0 and 64 == 0){""}  else local6,
                status = if(bitMask0 and 128 == 0){""}  else local7,
                connectivity = if(bitMask0 and 256 == 0){ArloDevicesConnectivityEntity()} else local8!!,
                xCloudId = if(bitMask0 and 512== 0) {""} else local9,
                supportAutomation = if(bitMask0 and 1024 == 0){false} else local10,
                planId = if(bitMask0 and 2048 == 0){""}  else local11,
                battery = if (bitMask0 and 4096 == 0){""} else local12,
                batteryPercent = if (bitMask0 and 8192 == 0) {""} else local13,
                created = if(bitMask0 and 16384 == 0) {0L} else local14,
                updated = if (bitMask0 and 32768 == 0) {0L} else local15,
                )
        }

        /**
         * Delegates to write, which keeps the begin, write and end sequence in one place.
         */
        override fun serialize(encoder: Encoder, value: ArloDevicesEntity) {
            write(encoder,value)
        }

        /**
         * Writes [value] as one structure to [encoder]
         */
         fun write(encoder: Encoder, value: ArloDevicesEntity){
            // The same descriptor object must be used for beginStructure, writeSelf and
            // endStructure so the element indices agree.
            val desc : SerialDescriptor = descriptor
            // The encoder returned here receives every element write for this object.
            val sout : CompositeEncoder = encoder.beginStructure(desc)
            // The value comes first and the encoder second, which is the parameter order of the
            // companion's writeSelf.
            writeSelf(value,sout,desc)
            sout.endStructure(desc)
        }
    }



}
