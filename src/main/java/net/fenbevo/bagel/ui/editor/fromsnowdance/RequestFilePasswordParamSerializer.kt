/*
 * Converts snowdance.RequestFilePassword.Param to and from a structure with a Long requestId at
 * index 0 and a Boolean incorrect at index 1. deserialize fills both from the indexes it meets,
 * starting them at 0 and false, and passes them with the seen bitmask to the constructor.
 * serialize always writes requestId but writes incorrect only when w(desc) is true or incorrect is
 * true.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import gh.c_2

@c_2
object `RequestFilePassword$Param$$serializer` :
    sl.d0_2<snowdance.RequestFilePassword.Param> {
    override val descriptor: ql.g_2 =
        sl.d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.RequestFilePassword.Param" as kotlin.String, this as sl.d0_2<*>, 2 as kotlin.Int).apply { 
            k("requestId" as kotlin.String, false as kotlin.Boolean)
            // Passed true for incorrect, the one element serialize may leave out; requestId is
            // passed false and is always written.
            k("incorrect" as kotlin.String, true as kotlin.Boolean)
         }
    
    
    override fun childSerializers(): kotlin.Array<ol.a_2<*>> = arrayOf<ol.a_2<*>>(sl.q0_2.a, sl.g_2.a)
    
    override fun typeParametersSerializers(): kotlin.Array<ol.a_2<*>> = sl.b1_2.b
    
    override fun deserialize(decoder: rl.c_2): snowdance.RequestFilePassword.Param {
        val desc: ql.g_2 = `RequestFilePassword$Param$$serializer`.descriptor
        
        val input: rl.a_2 = decoder.c(desc)
        
        var index: kotlin.Int
        
        var reading: kotlin.Boolean = true
        
        // one bit per element that was read
        var seen: kotlin.Int = 0
        
        var requestId: kotlin.Long = 0
        
        var incorrect: kotlin.Boolean = false
        
        while (reading) {
            index = input.y(desc)
            
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    // The Long from input.q goes into requestId and sets bit 0.
                    requestId = input.q(desc, index)
                    seen = seen or 0b00000000000000000000000000000001
                
                }
                1 -> {
                    incorrect = input.e(desc, index)
                    seen = seen or 0b00000000000000000000000000000010
                
                }
                else -> {
                    throw ol.k_2(index)
                }
            
            }
        }
        
        input.d(desc)
        
        // Example: if the input holds only requestId 42, the constructor gets seen 1, 42 and
        // false.
        return snowdance.RequestFilePassword.Param(seen, requestId, incorrect)
    }
    
    override fun serialize(encoder: rl.d_2, value: snowdance.RequestFilePassword.Param) {
        val desc: ql.g_2 = `RequestFilePassword$Param$$serializer`.descriptor
        
        val output: rl.b_2 = encoder.c(desc)
        
        val requestId: kotlin.Long = value.requestId
        
        output.m(desc, 0, requestId)
        
        val incorrect: kotlin.Boolean = value.incorrect
        
        // apply returns output itself, so result.d closes the same structure that was opened.
        val result: rl.b_2 = output.apply {
            // the optional element is written when defaults are forced or it is set
            if (w(desc) || incorrect) {
                n(desc, 1, incorrect)
            }
        }
        
        result.d(desc)
    }
}
