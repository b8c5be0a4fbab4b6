package galneria.ir.arm;

import androidx.databinding.BindingBuildInfo;

/**
 * Class for triggering data binding annotation processing if no data binding
 * classes are automatically generated.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
