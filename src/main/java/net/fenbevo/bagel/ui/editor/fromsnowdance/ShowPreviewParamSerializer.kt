/*
 * Converts snowdance.ShowPreview.Param, made of two String elements, res and title at indexes 0
 * and 1, to and from a structure. Both methods work from the one descriptor. deserialize keeps
 * each value null until its index arrives, sets one bit of seen per read, then builds the Param
 * from seen, res and title. serialize writes res and then title each time.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import gh.c_2

@c_2
object `ShowPreview$Param$$serializer` :
    sl.d0_2<snowdance.ShowPreview.Param> {
    override val descriptor: ql.g_2 =
        sl.d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.ShowPreview.Param" as kotlin.String, this as sl.d0_2<*>, 2 as kotlin.Int).apply { 
            k("res" as kotlin.String, false as kotlin.Boolean)
            k("title" as kotlin.String, false as kotlin.Boolean)
         }
    
    
    /**
     * One sl.q1_2.a per element, in the order res, title.
     */
    override fun childSerializers(): kotlin.Array<ol.a_2<*>> = arrayOf<ol.a_2<*>>(sl.q1_2.a, sl.q1_2.a)
    
    override fun typeParametersSerializers(): kotlin.Array<ol.a_2<*>> = sl.b1_2.b
    
    override fun deserialize(decoder: rl.c_2): snowdance.ShowPreview.Param {
        val desc: ql.g_2 = `ShowPreview$Param$$serializer`.descriptor
        
        val input: rl.a_2 = decoder.c(desc)
        
        var index: kotlin.Int
        
        var reading: kotlin.Boolean = true
        
        // one bit per element that was read
        var seen: kotlin.Int = 0
        
        var res: kotlin.String? = null
        
        var title: kotlin.String? = null
        
        while (reading) {
            index = input.y(desc)
            
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    res = input.h(desc, index)
                    seen = seen or 0b00000000000000000000000000000001
                
                }
                1 -> {
                    title = input.h(desc, index)
                    seen = seen or 0b00000000000000000000000000000010
                
                }
                else -> {
                    // An index of 2 or more throws ol.k_2 rather than being skipped.
                    throw ol.k_2(index)
                }
            
            }
        }
        
        input.d(desc)
        
        // Example: an input holding only title gives seen 0b10, which is 2, with res null and
        // title as read.
        return snowdance.ShowPreview.Param(seen, res, title)
    }
    
    override fun serialize(encoder: rl.d_2, value: snowdance.ShowPreview.Param) {
        val desc: ql.g_2 = `ShowPreview$Param$$serializer`.descriptor
        
        val output: rl.b_2 = encoder.c(desc)
        
        output.h(desc, 0, value.res)
        
        output.h(desc, 1, value.title)
        
        output.d(desc)
    }
}
