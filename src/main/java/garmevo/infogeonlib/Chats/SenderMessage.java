/*
 * Wraps one ModuleChatDataBean as a group header with a list of ModuleChatDataBean children, and
 * exposes them to the expandable RecyclerView library through getChildList and
 * isInitiallyExpanded. The constructor and setChildList store the list reference itself, so later
 * changes to that list show through every getter.
 */
package garmevo.infogeonlib.Chats;

import garmevo.infogeonlib.POJO.ModuleChatDataBean;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * A {@link Parent} whose title and children are {@link ModuleChatDataBean} messages.
 */

public class SenderMessage implements Parent<ModuleChatDataBean> {


    private ModuleChatDataBean mName;
    private List<ModuleChatDataBean> mIngredients;

    public SenderMessage(ModuleChatDataBean mName, List<ModuleChatDataBean> mIngredients) {
        this.mName = mName;
        this.mIngredients = mIngredients;
    }


    /**
     * Indexes straight into the child list, so i must lie in 0 to size minus 1.
     */
    public ModuleChatDataBean getIngredient(int i) {
        return mIngredients.get(i);
    }

    // True only when there are no child messages.
    public boolean isVegetarian() {
        for (ModuleChatDataBean ingredient : mIngredients) {
            return false;
        }

        return true;
    }

    @Override
    public List<ModuleChatDataBean> getChildList() {
        return mIngredients;
    }

    public ModuleChatDataBean getName() {
        return mName;
    }


    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public void setChildList(List<ModuleChatDataBean> messages) {
        mIngredients = messages;
    }
}
