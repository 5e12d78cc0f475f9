package net.fenbevo.bagel.ui.list.local

import kp.w0
import lm.f3_2
import lm.i4
import lm.v1_2
import lm.z1_2
import na.h_2
import om.v_2
import qp.b_2
import rk.g0_2
import rn.o1_2
import uk.r1_2
import vp.m3_2
import y6.f1_2
import y6.s_2
import yl.r_2
import zn.d_2
import zq.i

class LocalRootFolderScreenModel(
    documentSource: v1_2,
    preferenceDataSource: v_2,
    loadingManager: b_2,
    repo: z1_2,
    userRepo: i4,
    coordinator: rn.z1_2,
    paywallNativeManager: m3_2,
) : LocalFolderScreenModel(
    preferenceDataSource.w.s.value as String,
    documentSource,
    preferenceDataSource,
    loadingManager,
    repo,
    userRepo,
    coordinator,
    paywallNativeManager,
) {
    init {
        // Launched on the model's own scope during construction, so the work starts as soon as the
        // model exists.
        g0_2.y(h_2.T(this), null, null, f3_2(preferenceDataSource, this, null, 7), 3)
    }

    /**
     * Rebuilt on every read, so the list follows supportSelection() and the platform at that
     * moment.
     */
    override val toolbarActions
        get() = buildList {
            if (supportSelection()) {
                this.add(w0(
                    f1_2.h4.value,
                    s_2.L2.value,
                    { toggleSelectMode() }
                ))
            }
            this.add(w0(
                i.R(),
                s_2.I2.value
            ) {
                _importEvents.e(Unit)
            })

            this.add(w0(
                um.h_2.n0(),
                d_2.D()
            ) {
                (newFolderDialogState as r1_2).l(
                    null,
                    o1_2(null)
                )
            })

            // The folder picker action is offered only on Android.
            if (yl.s_2.b == r_2.Android) {
                this.add(w0(
                    i.P(),
                    s_2.M2.value
                ) {
                    (selectLocalFolderDialogState as r1_2).l(
                        null,
                        o1_2(null)
                    )
                })
            }
        }
}
