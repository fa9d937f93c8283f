/*
 * Shows a list of options chosen by the "type" extra and returns the tapped one to the caller as
 * "name" and "value" extras. Only TYPE_GENDER fills the list, with two entries whose values are
 * "1" and "2"; any other type gives an empty list.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class OptionSelectActivity extends AppCompatActivity {

    public static final int TYPE_GENDER = 1;

    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.rv)
    private RecyclerView rv;
    
    private OptionSelectItemAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_select);
        ViewFinder.find(this);

        ivBack.setOnClickListener(view -> onBackPressed());

        Intent intent = getIntent();
        // A missing extra reads as 0, which matches no type and leaves the list empty.
        int type = intent.getIntExtra("type", 0);

        List<OptionSelectItemAdapter.Item> list = new ArrayList<>();
        if (type == TYPE_GENDER) {
            list.add(new OptionSelectItemAdapter.Item("男", "1"));
            list.add(new OptionSelectItemAdapter.Item("女", "2"));
        }

        adapter = new OptionSelectItemAdapter();
        adapter.setData(list);
        adapter.setListener(new OptionSelectItemAdapter.Listener() {
            @Override
            public void onItemClicked(OptionSelectItemAdapter.Item item) {
                Intent intent = new Intent();
                intent.putExtra("name", item.getName());
                intent.putExtra("value", item.getValue());
                // RESULT_OK is set only here; leaving through the back button sets no result, so
                // the caller sees RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    /**
     * The caller gets the picked option in onActivityResult under the requestCode it passes here.
     */
    public static void startForResult(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, OptionSelectActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

}
