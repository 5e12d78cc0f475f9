/*
 * Converts snowdance.PastePayload to and from a structure of five elements: four Strings (content,
 * items, plainText, html) at indexes 0 to 3 and the resources list at index 4. The list uses the
 * entry at index 4 of PastePayload.`$childSerializers`, which childSerializers, deserialize and
 * serialize all look up, so the three stay in step. deserialize records each element it reads as
 * one bit of seen and hands seen with the five values to the constructor. serialize writes all
 * five in index order.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import gh.c_2
import snowdance.PastePayload

@c_2
object `PastePayload$$serializer` :
    sl.d0_2<snowdance.PastePayload> {
    /**
     * The count 5 matches the five names added below, and their order sets the indexes that the
     * when branches and serialize use.
     */
    override val descriptor: ql.g_2 =
        sl.d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.PastePayload" as kotlin.String, this as sl.d0_2<*>, 5 as kotlin.Int).apply { 
            k("content" as kotlin.String, false as kotlin.Boolean)
            k("items" as kotlin.String, false as kotlin.Boolean)
            k("plainText" as kotlin.String, false as kotlin.Boolean)
            k("html" as kotlin.String, false as kotlin.Boolean)
            k("resources" as kotlin.String, false as kotlin.Boolean)
         }
    
    
    /**
     * Indexes 0 to 3 share sl.q1_2.a, the entry used for every String element in these
     * serializers. Index 4 comes from PastePayload.`$childSerializers`.
     */
    override fun childSerializers(): kotlin.Array<ol.a_2<*>> = arrayOf<ol.a_2<*>>(sl.q1_2.a, sl.q1_2.a, sl.q1_2.a, sl.q1_2.a, PastePayload.`$childSerializers`[4 as kotlin.Int])
    
    override fun typeParametersSerializers(): kotlin.Array<ol.a_2<*>> = sl.b1_2.b
    
    override fun deserialize(decoder: rl.c_2): snowdance.PastePayload {
        val desc: ql.g_2 = `PastePayload$$serializer`.descriptor
        
        val input: rl.a_2 = decoder.c(desc)
        
        val serializers: Array<ol.a_2<*>> = PastePayload.`$childSerializers`
        
        var index: kotlin.Int
        
        var reading: kotlin.Boolean = true
        
        // one bit per element that was read
        var seen: kotlin.Int = 0
        
        var content: kotlin.String? = null
        
        var items: kotlin.String? = null
        
        var plainText: kotlin.String? = null
        
        var html: kotlin.String? = null
        
        var resources: kotlin.collections.List<snowdance.PastePayload.PastePayloadResource>? = null
        
        while (reading) {
            index = input.y(desc)
            
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    content = input.h(desc, index)
                    seen = seen or 0b00000000000000000000000000000001
                
                }
                1 -> {
                    items = input.h(desc, index)
                    seen = seen or 0b00000000000000000000000000000010
                
                }
                2 -> {
                    plainText = input.h(desc, index)
                    seen = seen or 0b00000000000000000000000000000100
                
                }
                3 -> {
                    html = input.h(desc, index)
                    seen = seen or 0b00000000000000000000000000001000
                
                }
                4 -> {
                    // The current resources value, which is null on a first read, goes in as the
                    // last argument, and the result is cast to List<PastePayloadResource>.
                    resources = input.v(desc, 4, serializers[4 as kotlin.Int], resources) as List<snowdance.PastePayload.PastePayloadResource>
                    seen = seen or 0b00000000000000000000000000010000
                
                }
                else -> {
                    throw ol.k_2(index)
                }
            
            }
        }
        
        input.d(desc)
        
        // Example: if only content and resources were read, seen is 0b00001 or 0b10000, which is
        // 17, and items, plainText and html arrive as null.
        return snowdance.PastePayload(seen, content, items, plainText, html, resources)
    }
    
    override fun serialize(encoder: rl.d_2, value: snowdance.PastePayload) {
        val desc: ql.g_2 = `PastePayload$$serializer`.descriptor
        
        val serializers: Array<ol.a_2<*>> = PastePayload.`$childSerializers`
        
        val output: rl.b_2 = encoder.c(desc)
        
        output.h(desc, 0, value.content)
        
        output.h(desc, 1, value.items)
        
        output.h(desc, 2, value.plainText)
        
        output.h(desc, 3, value.html)
        
        // The entry is cast to ol.a_2<Any?> so that it accepts value.resources.
        output.z(desc, 4, serializers[4 as kotlin.Int] as ol.a_2<Any?>, value.resources)
        
        output.d(desc)
    }
}
