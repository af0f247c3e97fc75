/*
 * Converts Scores, a record of three AdditionalProp1 values, to and from any kotlinx.serialization
 * format through an explicit serializer object. serialize opens a structure, passes field writing
 * to writeSelf and closes it. deserialize reads elements either in fixed order or by index until
 * the decoder reports the end, then fills each missing field with AdditionalProp1(). Element
 * indices 0 to 2 are shared by the descriptor, writeSelf, childSerializers and deserialize, so all
 * four must keep the same order. Because every element is optional, a field that writeSelf skips
 * comes back as its default on read.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.breach

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer lookups for Scores resolve to the Serializer object below.
 */
@Serializable(with = Scores.Serializer::class)
public data class Scores(
    private val additionalProp1: AdditionalProp1= AdditionalProp1(),
    private val additionalProp2: AdditionalProp1= AdditionalProp1(),
    private val additionalProp3: AdditionalProp1= AdditionalProp1()
) {
    public companion object {
        // Writes a field only when it differs from its default or the format asks for defaults
        @JvmStatic
        public fun writeSelf(self: Scores, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The default check uses equality with a new AdditionalProp1(), so it depends on
            // AdditionalProp1's equals; a value equal to the default is left out unless the format
            // forces defaults.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.additionalProp1 != AdditionalProp1()) { 
                output.encodeSerializableElement(serialDesc, 0, AdditionalProp1.serializer(), self.additionalProp1) 
            }
            // additionalProp2 is declared as AdditionalProp1, so it uses that serializer at index
            // 1.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.additionalProp2 != AdditionalProp1()) { 
                output.encodeSerializableElement(serialDesc, 1, AdditionalProp1.serializer(), self.additionalProp2) 
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.additionalProp3 != AdditionalProp1()) { 
                output.encodeSerializableElement(serialDesc, 2, AdditionalProp1.serializer(), self.additionalProp3) 
            }
        } 
        
    }
    
    object Serializer : GeneratedSerializer<Scores> {
        /**
         * Formats see the serial name given here, not the Kotlin class path; the count 3 must
         * equal the number of addElement calls.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bradavo.home.model.breackalertdetail.Scores", this, 3
).apply {
            // Passing true marks the element optional, so its absence is not an error, and
            // deserialize supplies AdditionalProp1() instead.
            addElement("additionalProp1", true)
            addElement("additionalProp2", true)
            addElement("additionalProp3", true)
        } 
        
        /**
         * Listed in descriptor index order, one serializer per element.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(AdditionalProp1.serializer(),
                                                                         AdditionalProp1.serializer(),
                                                                         AdditionalProp1.serializer())
        
        override fun deserialize(decoder: Decoder): Scores {
            val descriptor: SerialDescriptor = this.descriptor
            val input: CompositeDecoder = decoder.beginStructure(descriptor)
            var index: Int
            
            var
                additionalProp1: AdditionalProp1? = null
            var
                additionalProp2: AdditionalProp1? = null
            var
                additionalProp3: AdditionalProp1? = null
            // decodeSequentially is true only for formats that store every element in declared
            // order, so the three fields are read as 0, 1, 2 without index lookups and with no
            // previous value.
            if (input.decodeSequentially()) {
                additionalProp1 = input.decodeSerializableElement(descriptor, 0, AdditionalProp1.serializer(), null)
                additionalProp2 = input.decodeSerializableElement(descriptor, 1, AdditionalProp1.serializer(), null)
                additionalProp3 = input.decodeSerializableElement(descriptor, 2, AdditionalProp1.serializer(), null)
            } else {
                var more = true
                while (more) {
                    // decodeElementIndex returns the index of the next element present, or -1 at
                    // the end of the structure, so fields can arrive in any order or be missing.
                    // The current value is passed as the previous value, which lets the decoder
                    // merge or replace it if a key repeats; any other index throws
                    // UnknownFieldException.
                    index = input.decodeElementIndex(descriptor)
                    when (index) {
                        -1 -> more = false
                        0 -> additionalProp1 = input.decodeSerializableElement(descriptor, 0, AdditionalProp1.serializer(), additionalProp1)
                        1 -> additionalProp2 = input.decodeSerializableElement(descriptor, 1, AdditionalProp1.serializer(), additionalProp2)
                        2 -> additionalProp3 = input.decodeSerializableElement(descriptor, 2, AdditionalProp1.serializer(), additionalProp3)
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // endStructure is called after the last element so the decoder can finish the
            // structure before the object is built.
            input.endStructure(descriptor)
            // Fields never seen are still null here. For example, input holding only
            // additionalProp2 produces defaults for additionalProp1 and additionalProp3.
            return Scores(additionalProp1 ?: AdditionalProp1(), additionalProp2 ?: AdditionalProp1(), additionalProp3 ?: AdditionalProp1())
        }
        
        override fun serialize(encoder: Encoder, value: Scores) {
            val descriptor: SerialDescriptor = this.descriptor
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            // writeSelf must run between beginStructure and endStructure, because it writes
            // elements into the open structure.
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
        
    }
    
}
