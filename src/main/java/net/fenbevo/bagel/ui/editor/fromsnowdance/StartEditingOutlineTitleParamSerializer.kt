/*
 * Converts snowdance.StartEditingOutlineTitle.Param to and from a structure whose one String
 * element, id, sits at index 0. deserialize reads indexes in a loop until -1, keeps id and sets
 * bit 0 of seen when index 0 comes, and throws ol.k_2 on any other index. It then passes seen and
 * id to the constructor. serialize writes id at index 0 on every call.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import gh.c_2

@c_2
object `StartEditingOutlineTitle$Param$$serializer` :
    sl.d0_2<snowdance.StartEditingOutlineTitle.Param> {
    override val descriptor: ql.g_2 =
        sl.d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.StartEditingOutlineTitle.Param" as kotlin.String, this as sl.d0_2<*>, 1 as kotlin.Int).apply { 
            k("id" as kotlin.String, false as kotlin.Boolean)
         }
    
    
    override fun childSerializers(): kotlin.Array<ol.a_2<*>> = arrayOf<ol.a_2<*>>(sl.q1_2.a)
    
    override fun typeParametersSerializers(): kotlin.Array<ol.a_2<*>> = sl.b1_2.b
    
    override fun deserialize(decoder: rl.c_2): snowdance.StartEditingOutlineTitle.Param {
        val desc: ql.g_2 = `StartEditingOutlineTitle$Param$$serializer`.descriptor
        
        val input: rl.a_2 = decoder.c(desc)
        
        var index: kotlin.Int
        
        var reading: kotlin.Boolean = true
        
        // one bit per element that was read
        var seen: kotlin.Int = 0
        
        // Left null if the input never gives index 0, and in that case seen stays 0 as well.
        var id: kotlin.String? = null
        
        while (reading) {
            index = input.y(desc)
            
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    id = input.h(desc, index)
                    seen = seen or 0b00000000000000000000000000000001
                
                }
                else -> {
                    throw ol.k_2(index)
                }
            
            }
        }
        
        // input.d is reached only after the loop ends; a thrown ol.k_2 skips it.
        input.d(desc)
        
        return snowdance.StartEditingOutlineTitle.Param(seen, id)
    }
    
    override fun serialize(encoder: rl.d_2, value: snowdance.StartEditingOutlineTitle.Param) {
        val desc: ql.g_2 = `StartEditingOutlineTitle$Param$$serializer`.descriptor
        
        val output: rl.b_2 = encoder.c(desc)
        
        output.h(desc, 0, value.id)
        
        output.d(desc)
    }
}
