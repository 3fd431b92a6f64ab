package androidx.databinding;

/** The app-side mapper that data binding writes into an app: it starts from the app's own mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.albevex.artworkout.DataBinderMapperImpl());
    }
}
