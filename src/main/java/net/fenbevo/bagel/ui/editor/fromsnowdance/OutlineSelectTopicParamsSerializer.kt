/*
 * Converts snowdance.OutlineSelectTopic.Params to and from a structure with one element, topicId,
 * at index 0. deserialize and serialize both start from the shared descriptor, open a structure on
 * it, work on index 0 and then close it with d. On the way in, the loop gathers topicId and a
 * bitmask of the indexes it met, and both go to the Params constructor.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import gh.c_2

@c_2
object `OutlineSelectTopic$Params$$serializer` :
    sl.d0_2<snowdance.OutlineSelectTopic.Params> {
    override val descriptor: ql.g_2 =
        sl.d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.OutlineSelectTopic.Params" as kotlin.String, this as sl.d0_2<*>, 1 as kotlin.Int).apply { 
            k("topicId" as kotlin.String, false as kotlin.Boolean)
         }
    
    
    override fun childSerializers(): kotlin.Array<ol.a_2<*>> = arrayOf<ol.a_2<*>>(sl.q1_2.a)
    
    override fun typeParametersSerializers(): kotlin.Array<ol.a_2<*>> = sl.b1_2.b
    
    override fun deserialize(decoder: rl.c_2): snowdance.OutlineSelectTopic.Params {
        val desc: ql.g_2 = `OutlineSelectTopic$Params$$serializer`.descriptor
        
        val input: rl.a_2 = decoder.c(desc)
        
        var index: kotlin.Int
        
        var reading: kotlin.Boolean = true
        
        // one bit per element that was read
        var seen: kotlin.Int = 0
        
        var topicId: kotlin.String? = null
        
        while (reading) {
            // Each pass takes the next index: -1 ends the loop, 0 fills topicId, and any other
            // number throws ol.k_2 with that index.
            index = input.y(desc)
            
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    topicId = input.h(desc, index)
                    seen = seen or 0b00000000000000000000000000000001
                
                }
                else -> {
                    throw ol.k_2(index)
                }
            
            }
        }
        
        input.d(desc)
        
        // If index 0 never comes, the constructor gets seen 0 and topicId null; after one read it
        // gets seen 1.
        return snowdance.OutlineSelectTopic.Params(seen, topicId)
    }
    
    override fun serialize(encoder: rl.d_2, value: snowdance.OutlineSelectTopic.Params) {
        val desc: ql.g_2 = `OutlineSelectTopic$Params$$serializer`.descriptor
        
        val output: rl.b_2 = encoder.c(desc)
        
        output.h(desc, 0, value.topicId)
        
        output.d(desc)
    }
}
