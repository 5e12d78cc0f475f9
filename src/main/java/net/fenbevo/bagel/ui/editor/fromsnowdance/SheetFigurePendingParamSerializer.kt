/*
 * Converts snowdance.SheetFigurePending.Param to and from a structure with a single Boolean
 * element, pending, at index 0. deserialize loops over the indexes it is given: it reads pending
 * at 0 and marks bit 0 of seen, stops at -1, and throws ol.k_2 for anything else. serialize writes
 * pending on every call with no condition.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import gh.c_2

@c_2
object `SheetFigurePending$Param$$serializer` :
    sl.d0_2<snowdance.SheetFigurePending.Param> {
    override val descriptor: ql.g_2 =
        sl.d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.SheetFigurePending.Param" as kotlin.String, this as sl.d0_2<*>, 1 as kotlin.Int).apply { 
            k("pending" as kotlin.String, false as kotlin.Boolean)
         }
    
    
    override fun childSerializers(): kotlin.Array<ol.a_2<*>> = arrayOf<ol.a_2<*>>(sl.g_2.a)
    
    override fun typeParametersSerializers(): kotlin.Array<ol.a_2<*>> = sl.b1_2.b
    
    override fun deserialize(decoder: rl.c_2): snowdance.SheetFigurePending.Param {
        val desc: ql.g_2 = `SheetFigurePending$Param$$serializer`.descriptor
        
        val input: rl.a_2 = decoder.c(desc)
        
        var index: kotlin.Int
        
        var reading: kotlin.Boolean = true
        
        // one bit per element that was read
        var seen: kotlin.Int = 0
        
        // Holds false until index 0 is read, so an empty input reaches the constructor as seen 0
        // and pending false.
        var pending: kotlin.Boolean = false
        
        while (reading) {
            index = input.y(desc)
            
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    pending = input.e(desc, index)
                    seen = seen or 0b00000000000000000000000000000001
                
                }
                else -> {
                    throw ol.k_2(index)
                }
            
            }
        }
        
        // Runs only after the loop sees -1, and closes input against the same desc it was opened
        // with.
        input.d(desc)
        
        return snowdance.SheetFigurePending.Param(seen, pending)
    }
    
    override fun serialize(encoder: rl.d_2, value: snowdance.SheetFigurePending.Param) {
        val desc: ql.g_2 = `SheetFigurePending$Param$$serializer`.descriptor
        
        val output: rl.b_2 = encoder.c(desc)
        
        output.n(desc, 0, value.pending)
        
        output.d(desc)
    }
}
