package app.viewmodel3

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.viewmodel.ViewModelStoreHolder
import kotlin.reflect.KClass
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.resolveViewModel

// 通过接收者的作用域获取 clazz 对应的 ViewModel 实例
@OptIn(KoinInternalApi::class)
fun <T : ViewModel> Scope.createViewModel(
    extras: Qualifier?,
    defaultArgs: (() -> Bundle)?,
    owner: () -> ViewModelStoreHolder,
    clazz: KClass<T>,
    params: (() -> ParametersHolder)?,
): T = resolveViewModel(
    clazz, owner().store, null,
    MutableCreationExtras().apply { defaultArgs?.let { set(DEFAULT_ARGS_KEY, it()) } },
    extras, this, params,
)
