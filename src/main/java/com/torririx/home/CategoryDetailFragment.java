package com.torririx.home;

/**
 * The wallpapers of the category in the "cid" argument, of the stored wall type.
 */
public class CategoryDetailFragment extends ImageListFragment {

    @Override
    protected String listRequest(int page) {
        return layoutHelper.buildApiRequest("get_cat_wallpapers", page, "", orientation,
                getArguments().getString("cid"), "", "", "", "", "", "", "", "", "");
    }
}
