package networkui.compose

import app.model2.SecurityTypeList

internal class NameToValueMapper(
    private val callback: (String) -> Unit,
    private val list: List<SecurityTypeList>,
) : (String) -> Unit {
    public override fun invoke(description: String) {
        // description must equal some entry's description; otherwise indexOf gives -1 and indexing throws.
        callback(list[list.map{it.description}.indexOf(description)].value.toString())
    }
}
