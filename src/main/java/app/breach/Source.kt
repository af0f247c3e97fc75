/*
 * Converts Source, a record of five strings, to and from kotlinx.serialization formats. Its
 * descriptor lists description, name, recommendations, source and type at indices 0 to 4.
 * serialize wraps writeSelf between beginStructure and endStructure, and writeSelf leaves out
 * empty strings unless the format asks for defaults. deserialize reads either in fixed order or by
 * element index, and any field that is not present becomes an empty string. Outside code can read
 * only recommendations, through getRecommendations, because all five properties are private.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.breach

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer lookups for Source resolve to the Serializer object below.
 */
@Serializable(with = Source.Serializer::class)
public data class Source(
    private val description: String= "",
    private val name: String= "",
    private val recommendations: String= "",
    private val source: String= "",
    private val type: String= ""
) {
    /**
     * This is the only public accessor; the other four values stay private to the class.
     */
    public fun getRecommendations(): String {
        return recommendations
    }
    
    
    
    public companion object {
        // Writes a field only when it is non-empty or the format asks for defaults
        @JvmStatic
        public fun writeSelf(self: Source, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // An empty string equals the default, so Source(name = "x") writes only index 1 unless
            // shouldEncodeElementDefault returns true for the other indices.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.description != "") { 
                output.encodeStringElement(serialDesc, 0, self.description) 
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.name != "") { 
                output.encodeStringElement(serialDesc, 1, self.name) 
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.recommendations != "") { 
                output.encodeStringElement(serialDesc, 2, self.recommendations) 
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.source != "") { 
                output.encodeStringElement(serialDesc, 3, self.source) 
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.type != "") { 
                output.encodeStringElement(serialDesc, 4, self.type) 
            }
        } 
        
    }
    
    object Serializer : GeneratedSerializer<Source> {
        /**
         * The element count 5 must equal the number of addElement calls and the highest index used
         * in writeSelf and deserialize plus one.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bradavo.home.model.breackalertdetail.Source", this, 5
).apply {
            // true marks each element optional, so a missing key is not an error and deserialize
            // falls back to an empty string.
            addElement("description", true)
            addElement("name", true)
            addElement("recommendations", true)
            addElement("source", true)
            addElement("type", true)
        } 
        
        /**
         * One String serializer for each element, in descriptor index order.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(),
                                                                         String.serializer(),
                                                                         String.serializer(), String.serializer())
        
        override fun deserialize(decoder: Decoder): Source {
            val descriptor: SerialDescriptor = this.descriptor
            val input: CompositeDecoder = decoder.beginStructure(descriptor)
            var index: Int
            
            var
                description: String? = null
            var
                name: String? = null
            var
                recommendations: String? = null
            var
                source: String? = null
            var
                type: String? = null
            // For formats that store every element in declared order, the five strings are read as
            // indices 0 to 4 without asking for indices.
            if (input.decodeSequentially()) {
                description = input.decodeStringElement(descriptor, 0)
                name = input.decodeStringElement(descriptor, 1)
                recommendations = input.decodeStringElement(descriptor, 2)
                source = input.decodeStringElement(descriptor, 3)
                type = input.decodeStringElement(descriptor, 4)
            } else {
                var more = true
                while (more) {
                    // Returns the next element present or -1 at the end. If a key repeats, the
                    // later string overwrites the earlier one, because no previous value is
                    // passed. An unlisted index throws UnknownFieldException.
                    index = input.decodeElementIndex(descriptor)
                    when (index) {
                        -1 -> more = false
                        0 -> description = input.decodeStringElement(descriptor, 0)
                        1 -> name = input.decodeStringElement(descriptor, 1)
                        2 -> recommendations = input.decodeStringElement(descriptor, 2)
                        3 -> source = input.decodeStringElement(descriptor, 3)
                        4 -> type = input.decodeStringElement(descriptor, 4)
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // The structure is closed before building the object, matching beginStructure above.
            input.endStructure(descriptor)
            // Nulls mark fields the input never supplied. For example, input with only type and
            // name yields empty strings for description, recommendations and source.
            return Source(description ?: "", name ?: "", recommendations ?: "", source ?: "", type ?: "")
        }
        
        override fun serialize(encoder: Encoder, value: Source) {
            val descriptor: SerialDescriptor = this.descriptor
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            // Elements are written only while the structure opened above is still open.
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
        
    }
    
}
