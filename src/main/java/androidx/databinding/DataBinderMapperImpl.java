package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: this app's layouts, and through them the library ones.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Registers this app's own mapper. Without it, no app layout would resolve to its binding
    // class.
    addMapper(new kr.co.hs.securefile.DataBinderMapperImpl());
  }
}
