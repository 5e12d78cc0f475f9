package net.fenbevo.bagel.ui.list.local

import am.j_2
import b7.e_2
import bc.k1_2
import d1.b_2
import d1.t_2
import d7.a_2
import f7.d_2
import f7.h_2
import kotlin.jvm.internal.d0_2
import kp.u0
import lp.y_2
import mp.i
import mp.q_2
import net.fenbevo.bagel.ui.editor.EditorScreen
import om.v_2
import qf.o2_2
import rk.e0_2
import rk.g0_2
import um.g_2
import uq.x_2
import yl.m_2

object LocalRootFolderScreen : a_2, m_2 {
    /**
     * Each cached value below follows one pattern. Q() reads the slot, and the value is rebuilt
     * only when an input changed or the slot still holds the empty marker. p0 stores it, so later
     * passes reuse the same instance.
     */
    override fun Content(n: d1.n_2, changed: Int) {
        val t = n as t_2
        t.e0(320133142)
        val empty = d1.m_2.a
        var o = t.Q()
        // Created with no inputs, so the same scope is kept for every later pass.
        if (o === empty) {
            o = b_2.p(t)
            t.p0(o)
        }
        val scope = o as e0_2
        val navigator = h_2.f(h_2.a, t) as d_2
        val composeView = x_2.f(t)
        val changed2 = changed and 0xe
        t.f0(340194923)
        val koinScope = xr.a_2.a(t)
        val parameters = b_2.C(null, t)
        t.f0(228661013)
        val z = t.f(null) or t.f(koinScope)
        var o1 = t.Q()
        // Whenever the scope changes, the cached name is reset to null, so the key below falls
        // back to "default".
        if (z || o1 === empty) {
            t.p0(null)
            o1 = null
        }
        val screenName = o1 as String?
        t.q(false)
        t.f0(781010217)
        t.f0(1438374469)
        val z2 = t.f(this)
        var o2 = t.Q()
        if (z2 || o2 === empty) {
            o2 = b7.p_2.a(this, d0_2.e(c7.d_2::class.java), mp.d_2.u) as c7.d_2
            t.p0(o2)
        }
        val parentStore = o2 as c7.d_2
        t.q(false)
        // The screen model is cached under "<screen key>:<model class>:<tag>"
        val builder = kotlin.jvm.internal.l_2.p(key, ':')
        val reflectionFactory = d0_2.a
        g6.a_2.p(reflectionFactory, LocalRootFolderScreenModel::class.java, builder, ':')
        val z3 = g6.a_2.r(builder, screenName ?: "default", t, 1438377504)
        var o3 = t.Q()
        if (z3 || o3 === empty) {
            val builder1 = kotlin.jvm.internal.l_2.p(key, ':')
            g6.a_2.p(reflectionFactory, LocalRootFolderScreenModel::class.java, builder1, ':')
            val modelKey = g6.a_2.i(builder1, screenName ?: "default", parentStore)
            c7.d_2.v.k(modelKey)
            val models = c7.d_2.t
            var stored: Any? = models.s.get(modelKey)
            // The map held by c7.d_2 is checked first, so a later pass with the same key gets the
            // existing model back. Only a miss asks the scope for a new instance, which is then
            // stored under the key.
            if (stored == null) {
                val modelClass = reflectionFactory.b(LocalRootFolderScreenModel::class.java)
                val parametersHolder = (parameters.value as (() -> hs.a_2?)?)?.invoke() ?: vp.l_2.z()
                stored = koinScope.e(modelClass, parametersHolder, null) as c7.b_2
                models.put(modelKey, stored)
            }
            o3 = stored as LocalRootFolderScreenModel
            t.p0(o3)
        }
        val storedModel = o3 as c7.b_2
        g6.a_2.o(t, false, false, false)
        val screenModel = storedModel as LocalRootFolderScreenModel
        t.e0(-671756832)
        val logic = t.h(navigator)
        var o4 = t.Q()
        if (logic || o4 === empty) {
            // Documents for which f0() is true open in the editor on the navigator from x_2.a. All
            // others push a folder screen for their id.
            val open: (g_2) -> Unit = { document ->
                if (document.f0()) {
                    la.a_2.N(x_2.a(navigator), EditorScreen(document))
                } else {
                    navigator.f(LocalFolderScreen(document.id))
                }
            }
            o4 = open
            t.p0(o4)
        }
        val events = o4 as (g_2) -> Unit
        t.q(false)
        val b2 = l1.d_2.e(
            830707146, t,
            j_2(scope, screenModel, navigator, 15)
        )
        t.e0(-671747599)
        // Rebuilt when scope, model or navigator changes, so the action never holds an older one.
        val b3 = t.h(scope) or t.f(screenModel) or t.h(navigator)
        var o5 = t.Q()
        if (b3 || o5 === empty) {
            o5 = q_2(scope, screenModel, navigator, 1)
            t.p0(o5)
        }
        val action = o5 as () -> Unit
        t.q(false)
        // shl 15 and 0x70000 moves bits 1–3 of changed to bits 16–18, e.g. 0x6 becomes 0x30000.
        u0.f(
            screenModel, events, b2, action, null, this, t, changed shl 15 and 0x70000 or 0x180,
            0x10
        )
        t.e0(-671745902)
        val z4 = t.f(screenModel)
        var o6 = t.Q()
        if (z4 || o6 === empty) {
            val refresh: e_2.() -> Unit = { screenModel.refresh() }
            o6 = refresh
            t.p0(o6)
        }
        val events2 = o6 as e_2.() -> Unit
        t.q(false)
        b7.d_2.b(this, null, events2, t, changed2)
        val dialogState = screenModel.newFolderDialogState
        t.e0(-671742528)
        val z5 = t.f(screenModel)
        var o7 = t.Q()
        if (z5 || o7 === empty) {
            val newFolder: (String) -> Unit = { name -> screenModel.newFolder(name) }
            o7 = newFolder
            t.p0(o7)
        }
        val events3 = o7 as (String) -> Unit
        t.q(false)
        v1.b_2.k(dialogState, events3, t, 0)
        val dialogState2 = screenModel.renameDialogState
        t.e0(-671738927)
        val z6 = t.f(screenModel)
        var o8 = t.Q()
        if (z6 || o8 === empty) {
            val rename: (g_2, String) -> Unit = { document, name -> screenModel.rename(document, name) }
            o8 = rename
            t.p0(o8)
        }
        val events4 = o8 as (g_2, String) -> Unit
        t.q(false)
        a.a_2.k(dialogState2, events4, t, 0)
        // Moves bits 1–3 of changed to bits 4–6, e.g. 0x6 becomes 0x30. Both calls below share it.
        val i2 = changed shl 3 and 0x70
        InternalSelectLocalFolderDialog(screenModel, t, i2)
        o2_2.A(screenModel.showMoveToEvents, t, 0)
        // Moves bits 1–3 of changed to bits 7–9, e.g. 0x6 becomes 0x180.
        ImportHandler(screenModel, composeView, t, changed shl 6 and 0x380)
        MarkdownImportNavigationHandler(screenModel, t, i2)
        t.q(false)
    }

    fun onClickNew(scope: e0_2, model: LocalRootFolderScreenModel, d: d_2) {
        g0_2.y(scope, null, null, y_2(model, d, null, 2), 3)
    }

    // region InternalSelectLocalFolderDialog
    private fun InternalSelectLocalFolderDialog(model: LocalRootFolderScreenModel, n: d1.n_2, changed: Int) {
        val t = n as t_2
        t.g0(255864675)
        // If bits 1–2 of changed are clear, model is checked here: 4 if it changed, 2 if not.
        val i2 = if ((changed and 6) == 0) (if (t.f(model)) 4 else 2) or changed else changed
        // If model is unchanged and F() allows it, Y() skips the body and the earlier output is
        // kept.
        if ((i2 and 0x3) == 2 && t.F()) {
            t.Y()
        } else {
            val empty = d1.m_2.a
            var o = t.Q()
            if (o === empty) {
                o = b_2.p(t)
                t.p0(o)
            }
            val scope = o as e0_2
            val folderPicker = x_2.g(t)
            val koinScope = r0.e_2.p(t, -1168520582, t, 855682618)
            val z = t.f(null) or t.f(koinScope)
            val o1 = t.Q()
            // The v_2 instance is resolved from the scope once and reused until the scope changes.
            val o2 = if (z || o1 === empty) r0.e_2.g(d0_2.a, v_2::class.java, koinScope, null, t) else o1
            t.q(false)
            t.q(false)
            val preferenceDataSource = o2 as v_2
            val selectLocalFolderDialogState = model.selectLocalFolderDialogState
            t.e0(-709589352)
            // (i2 and 0xe) == 4 means model was marked as changed.
            val ff =
                ((i2 and 0xe) == 4) or (t.h(scope) or t.h(folderPicker)) or t.h(preferenceDataSource)
            var o3 = t.Q()
            if (ff || o3 === empty) {
                val select: () -> Unit = {
                    g0_2.y(scope, null, null, y_2(folderPicker, model, preferenceDataSource, null, 3), 3)
                }
                t.p0(select)
                o3 = select
            }
            t.q(false)
            k1_2.l(selectLocalFolderDialogState, o3 as () -> Unit, t, 0)
        }
        // When v() returns a holder, its d re-runs this function with the same arguments and bit 0
        // of changed set.
        val e = t.v()
        if (e != null) {
            e.d = { composer: d1.n_2, _: Int ->
                InternalSelectLocalFolderDialog(model, composer, b_2.G(changed or 1))
            }
        }
    }

    // endregion
    // region ImportHandler
    private fun ImportHandler(model: LocalFolderScreenModel, n: uq.n_2, composer: d1.n_2, changed: Int) {
        val t = composer as t_2
        t.g0(-1753599998)
        var i = if ((changed and 6) == 0) (if (t.h(model)) 4 else 2) or changed else changed
        // If bits 4–5 are clear, n is checked here: 32 if it changed, 16 if not. Bit 0x40 picks
        // which of the two checks is used.
        if ((changed and 0x30) == 0) {
            i = i or if (if ((changed and 0x40) == 0) t.f(n) else t.h(n)) 32 else 16
        }
        // 18 means bits 1 and 4 are set and bit 0 is clear, so model and n are both unchanged.
        if ((i and 0x13) == 18 && t.F()) {
            t.Y()
        } else {
            t.e0(-1927708759)
            val h = t.h(model)
            val z = ((i and 0x70) == 32 || (i and 0x40) != 0 && t.h(n)) or h
            var o = t.Q()
            if (z || o === d1.m_2.a) {
                o = mp.g_2(model, n, null, 1)
                t.p0(o)
            }
            val events = o as suspend e0_2.() -> Unit
            t.q(false)
            b_2.g(t, model, events)
        }
        val e = t.v()
        if (e != null) {
            e.d = { composer1: d1.n_2, _: Int ->
                ImportHandler(model, n, composer1, b_2.G(changed or 1))
            }
        }
    }

    // endregion
    // region MarkdownImportNavigationHandler
    private fun MarkdownImportNavigationHandler(model: LocalFolderScreenModel, n: d1.n_2, changed: Int) {
        val t = n as t_2
        t.g0(-922818149)
        val changed2 = if ((changed and 6) == 0) (if (t.h(model)) 4 else 2) or changed else changed
        if ((changed2 and 0x3) == 2 && t.F()) {
            t.Y()
        } else {
            // The navigator is looked up here rather than passed in. The effect is rebuilt when it
            // or the model changes.
            val d = h_2.f(h_2.a, t) as d_2
            t.e0(997886374)
            val z = t.h(model) or t.h(d)
            var o = t.Q()
            if (z || o === d1.m_2.a) {
                o = i(model, d, null, 1)
                t.p0(o)
            }
            val events = o as suspend e0_2.() -> Unit
            t.q(false)
            b_2.g(t, model, events)
        }
        val e = t.v()
        if (e != null) {
            e.d = { composer: d1.n_2, _: Int ->
                MarkdownImportNavigationHandler(model, composer, b_2.G(changed or 1))
            }
        }
    }
    // endregion

    override val key: String
        get() = na.h_2.R(this)
}
