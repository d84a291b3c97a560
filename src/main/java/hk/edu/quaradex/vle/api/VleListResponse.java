package hk.edu.quaradex.vle.api;

import java.util.List;

/**
 * The call.php envelope for functions whose data is a list.
 */
public class VleListResponse<T> extends VleResponse<List<T>> {
}
