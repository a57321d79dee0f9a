// Stands in for pager-bottom-tab-strip's listener (me.majiajie.pagerbottomtabstrip): told the new
// and the previous tab index.
package me.majiajie.pagerbottomtabstrip.listener;

public interface SimpleTabItemSelectedListener {
    void onSelected(int index, int old);
}
