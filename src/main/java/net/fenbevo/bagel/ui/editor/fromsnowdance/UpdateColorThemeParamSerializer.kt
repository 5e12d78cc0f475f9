/*
 * Converts snowdance.UpdateColorTheme.Param to and from a structure with one String element,
 * colorTheme, at index 0. Both methods open and close their structure with the descriptor built
 * here. Its element name and count must stay in step with the when branches in deserialize and the
 * single write in serialize.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import gh.c_2

@c_2
object `UpdateColorTheme$Param$$serializer` :
    sl.d0_2<snowdance.UpdateColorTheme.Param> {
    override val descriptor: ql.g_2 =
        sl.d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateColorTheme.Param" as kotlin.String, this as sl.d0_2<*>, 1 as kotlin.Int).apply { 
            k("colorTheme" as kotlin.String, false as kotlin.Boolean)
         }
    
    
    /**
     * One entry only, since the descriptor declares one element.
     */
    override fun childSerializers(): kotlin.Array<ol.a_2<*>> = arrayOf<ol.a_2<*>>(sl.q1_2.a)
    
    override fun typeParametersSerializers(): kotlin.Array<ol.a_2<*>> = sl.b1_2.b
    
    override fun deserialize(decoder: rl.c_2): snowdance.UpdateColorTheme.Param {
        val desc: ql.g_2 = `UpdateColorTheme$Param$$serializer`.descriptor
        
        val input: rl.a_2 = decoder.c(desc)
        
        var index: kotlin.Int
        
        var reading: kotlin.Boolean = true
        
        // one bit per element that was read
        var seen: kotlin.Int = 0
        
        var colorTheme: kotlin.String? = null
        
        while (reading) {
            index = input.y(desc)
            
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    colorTheme = input.h(desc, index)
                    seen = seen or 0b00000000000000000000000000000001
                
                }
                else -> {
                    throw ol.k_2(index)
                }
            
            }
        }
        
        input.d(desc)
        
        // Reading colorTheme gives seen 1; an input that ends at once gives seen 0 and null.
        return snowdance.UpdateColorTheme.Param(seen, colorTheme)
    }
    
    override fun serialize(encoder: rl.d_2, value: snowdance.UpdateColorTheme.Param) {
        val desc: ql.g_2 = `UpdateColorTheme$Param$$serializer`.descriptor
        
        val output: rl.b_2 = encoder.c(desc)
        
        // Written on every call, with no check on its value.
        output.h(desc, 0, value.colorTheme)
        
        output.d(desc)
    }
}
