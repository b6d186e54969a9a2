/*
 * Stand-in for the data-binding runtime's DataBinderMapper, which no served data-binding library
 * holds: the base of the generated mappers, each naming the mappers of its dependencies.
 */
package android.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
