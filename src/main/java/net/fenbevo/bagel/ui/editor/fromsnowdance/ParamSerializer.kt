/*
 * Converts snowdance.Param to and from a structure with one Boolean element, editable, at index 0.
 * deserialize reads indexes until -1, stores editable and sets bit 0 of seen, then hands seen and
 * editable to the Param constructor. serialize always writes editable, whether it is true or
 * false.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import gh.c_2

@c_2
object `Param$$serializer` : sl.d0_2<snowdance.Param> {
    override val descriptor: ql.g_2 =
        sl.d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.Param" as kotlin.String, this as sl.d0_2<*>, 1 as kotlin.Int).apply { 
            k("editable" as kotlin.String, false as kotlin.Boolean)
         }
    
    
    override fun childSerializers(): kotlin.Array<ol.a_2<*>> = arrayOf<ol.a_2<*>>(sl.g_2.a)
    
    override fun typeParametersSerializers(): kotlin.Array<ol.a_2<*>> = sl.b1_2.b
    
    override fun deserialize(decoder: rl.c_2): snowdance.Param {
        val desc: ql.g_2 = `Param$$serializer`.descriptor
        
        val input: rl.a_2 = decoder.c(desc)
        
        var index: kotlin.Int
        
        var reading: kotlin.Boolean = true
        
        // one bit per element that was read
        var seen: kotlin.Int = 0
        
        // Starts false, so a missing element reaches the constructor as false with seen 0. That
        // bit is the only way the constructor can tell a missing element from a read false.
        var editable: kotlin.Boolean = false
        
        while (reading) {
            index = input.y(desc)
            
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    editable = input.e(desc, index)
                    seen = seen or 0b00000000000000000000000000000001
                
                }
                else -> {
                    // Indexes past 0 are not skipped; they stop decoding with ol.k_2.
                    throw ol.k_2(index)
                }
            
            }
        }
        
        input.d(desc)
        
        return snowdance.Param(seen, editable)
    }
    
    override fun serialize(encoder: rl.d_2, value: snowdance.Param) {
        val desc: ql.g_2 = `Param$$serializer`.descriptor
        
        val output: rl.b_2 = encoder.c(desc)
        
        output.n(desc, 0, value.editable)
        
        output.d(desc)
    }
}
