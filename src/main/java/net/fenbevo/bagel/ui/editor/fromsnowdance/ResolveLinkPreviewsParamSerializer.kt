/*
 * Converts snowdance.ResolveLinkPreviews.Param to and from a structure with a String pageSession
 * at index 0 and a List<String> wanted at index 1. The list uses the entry at index 1 of
 * ResolveLinkPreviews.Param.`$childSerializers`, looked up the same way in childSerializers,
 * deserialize and serialize. deserialize passes seen, pageSession and wanted to the constructor.
 * serialize always writes pageSession and writes wanted only when w(desc) is true or wanted
 * differs from x_2.s.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import gh.c_2
import hh.x_2
import snowdance.ResolveLinkPreviews

@c_2
object `ResolveLinkPreviews$Param$$serializer` :
    sl.d0_2<snowdance.ResolveLinkPreviews.Param> {
    override val descriptor: ql.g_2 =
        sl.d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.ResolveLinkPreviews.Param" as kotlin.String, this as sl.d0_2<*>, 2 as kotlin.Int).apply { 
            k("pageSession" as kotlin.String, false as kotlin.Boolean)
            // Passed true for wanted, the element serialize can skip; pageSession gets false and
            // is always written.
            k("wanted" as kotlin.String, true as kotlin.Boolean)
         }
    
    
    override fun childSerializers(): kotlin.Array<ol.a_2<*>> = arrayOf<ol.a_2<*>>(sl.q1_2.a, ResolveLinkPreviews.Param.`$childSerializers`[1 as kotlin.Int])
    
    override fun typeParametersSerializers(): kotlin.Array<ol.a_2<*>> = sl.b1_2.b
    
    override fun deserialize(decoder: rl.c_2): snowdance.ResolveLinkPreviews.Param {
        val desc: ql.g_2 = `ResolveLinkPreviews$Param$$serializer`.descriptor
        
        val input: rl.a_2 = decoder.c(desc)
        
        val serializers: Array<ol.a_2<*>> = ResolveLinkPreviews.Param.`$childSerializers`
        
        var index: kotlin.Int
        
        var reading: kotlin.Boolean = true
        
        // one bit per element that was read
        var seen: kotlin.Int = 0
        
        var pageSession: kotlin.String? = null
        
        // Stays null when index 1 is absent, and bit 1 of seen then stays clear. For example,
        // after reading only pageSession the constructor gets seen 1 and null for wanted.
        var wanted: kotlin.collections.List<kotlin.String>? = null
        
        while (reading) {
            index = input.y(desc)
            
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    pageSession = input.h(desc, index)
                    seen = seen or 0b00000000000000000000000000000001
                
                }
                1 -> {
                    // The earlier wanted value goes in as the last argument, so a repeat of index
                    // 1 hands that list back to input.v.
                    wanted = input.v(desc, 1, serializers[1 as kotlin.Int], wanted) as List<kotlin.String>
                    seen = seen or 0b00000000000000000000000000000010
                
                }
                else -> {
                    throw ol.k_2(index)
                }
            
            }
        }
        
        input.d(desc)
        
        return snowdance.ResolveLinkPreviews.Param(seen, pageSession, wanted)
    }
    
    override fun serialize(encoder: rl.d_2, value: snowdance.ResolveLinkPreviews.Param) {
        val desc: ql.g_2 = `ResolveLinkPreviews$Param$$serializer`.descriptor
        
        val serializers: Array<ol.a_2<*>> = ResolveLinkPreviews.Param.`$childSerializers`
        
        val output: rl.b_2 = encoder.c(desc)
        
        val pageSession: kotlin.String = value.pageSession
        
        output.h(desc, 0, pageSession)
        
        val wanted: kotlin.collections.List<kotlin.String> = value.wanted
        
        val result: rl.b_2 = output.apply {
            // the optional list is written when defaults are forced or it differs from the empty default
            if (w(desc) || wanted != x_2.s) {
                z(desc, 1, serializers[1 as kotlin.Int] as ol.a_2<Any?>, wanted)
            }
        }
        
        result.d(desc)
    }
}
