/*
 * A questions page with two states: a first page of three category cards, and a list of questions
 * from the chosen category. Picking a card loads that category's JSON asset, gives the items
 * cycling colors and shows them in the list. isPage1 tracks which state is showing, so back
 * presses can return from the list to the cards before the activity handles them.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.iface.BackPress;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.adapter.QuestionAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model.QuestionItem;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.IOUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends ParentFragment implements BackPress {
    LinearLayoutCompat page1;
    CardView dini, ejtemaei, more;
    RecyclerView list;
    LinearLayoutManager layoutManager;
    boolean isPage1 = true;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_question, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        page1=view.findViewById(R.id.page_1);
        dini=view.findViewById(R.id.dini);
        ejtemaei=view.findViewById(R.id.ejtemaei);
        more=view.findViewById(R.id.more);
        list =view.findViewById(R.id.list);
        layoutManager  = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // The list starts hidden until a category card is tapped.
        list.setVisibility(View.GONE);

        dini.setOnClickListener(view1 -> {
            showItemData(0);
        });

        ejtemaei.setOnClickListener(view1 -> {
            showItemData(1);
        });

        more.setOnClickListener(view1 -> {
            showItemData(2);
        });
    }

    /**
     * Switches to the list state. The index given is the question type passed to fillData: 0 for
     * dini, 1 for ejtemaei, 2 for more.
     */
    private void showItemData(int page){
        list.setVisibility(View.VISIBLE);
        page1.setVisibility(View.GONE);
        isPage1 = false;
        fillData(page);
    }

    public void fillData(int questionType) {

        // Type 1 loads ejtemaei.json and type 2 loads other.json. Any other value loads dini.json.
        String fileName = questionType == 1 ? "ejtemaei" : questionType == 2 ? "other" : "dini";
        String json = IOUtil.loadJSONFromAsset(getActivity(), fileName + ".json");
        List<QuestionItem> items = GsonBuilder.getInstance().fromJson(json, new TypeToken<List<QuestionItem>>() {
        }.getType());
        for (int i = 0; i < items.size(); i++) {
            QuestionItem item = items.get(i);
            // Colors cycle every four items by position. For example, with 6 items, items 4 and 5
            // get the same colors as items 0 and 1.
            switch (i % 4) {
                case 1:
                    item.setColor("#0094C6");
                    break;
                case 2:
                    item.setColor("#DA4167");
                    break;
                case 3:
                    item.setColor("#4B45FF");
                    break;
                case 0:
                default:
                    item.setColor("#06A77D");
            }

        }
        // A new adapter is built on each call, so it replaces the list from any category shown
        // before.
        list.setAdapter(new QuestionAdapter((ParentActivity) getActivity(), new ArrayList<>(items)));

    }

    @Override
    public void onBackPressed() {
        // On the category page the back press goes to the activity. On the list it only switches
        // back to the cards, and the list keeps its adapter.
        if (isPage1)
            ((HomeActivityTiles)getActivity()).backPressed();
        else {
            list.setVisibility(View.GONE);
            page1.setVisibility(View.VISIBLE);
            isPage1 = true;
        }
    }
}
