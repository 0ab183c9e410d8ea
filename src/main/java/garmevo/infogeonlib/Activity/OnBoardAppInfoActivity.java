/*
 * Shows a four-page swipeable introduction in a ViewPager2, with a row of dot indicators that
 * follows the current page and two buttons that lead onward. The adapter reads each page's title,
 * image and description from three parallel collections by the same index. The page count comes
 * from titles and the dot count comes from description, so all three must hold the same number of
 * entries. Get started opens login and closes this screen, while invite opens the mobile-number
 * screen and keeps this one on the back stack.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OnBoardAppInfoActivity extends AppCompatActivity {


    /**
     * Drawable for each page, indexed like titles and description; a shorter array makes binding
     * that page throw an index exception.
     */
    int[] sampleImages
            = {R.drawable.ic_stay_informed_rev_new, R.drawable.ic_stay_information_icon, R.drawable.ic_manage_accounts_image, R.drawable.ic_get_trained_image};

    String[] titles = {"Stay informed", "Share information", "Manage accounts", "Get Trained"};
    /**
     * Filled in onCreate in the same order as titles; its size decides how many dots are drawn.
     */
    ArrayList<String> description = new ArrayList<>();
    ViewPager2 viewPager;

    LinearLayout dotsLayout;
    ImageView[] dots;

    CustomFontTextView getStarted, invite;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_board_layout);
        getStarted = findViewById(R.id.get_login);
        invite = findViewById(R.id.invite);
        viewPager = findViewById(R.id.viewPager);
        dotsLayout = findViewById(R.id.dotsLayout);


        description.add("Your corporate info in one place, easily searchable.");
        description.add("Fill up forms, submit. It's that easy.");
        description.add("All your accounts in one place. Easily managed.");
        description.add("Complete module, score points, get certified.");

        MyChannelAdapter adapter = new MyChannelAdapter();

        viewPager.setAdapter(adapter);
        // Dots must exist before selectDot, which walks the dots array; page 0 is marked active at
        // once so the indicator is right before any swipe.
        setupDots(description.size());
        selectDot(0);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });

        getStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnBoardAppInfoActivity.this, LoginActivity.class);
                startActivity(intent);
                // finish removes onboarding so Back from login does not return here; the invite
                // path below does not finish, so Back comes back to this screen.
                finish();
            }
        });
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnBoardAppInfoActivity.this, InviteActivityMobileNo.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Rebuilds the indicator row from scratch: it clears old views, then adds count inactive dots,
     * each with 8-pixel side margins (LayoutParams margins are pixels, not dp).
     */
    private void setupDots(int count) {
        dots = new ImageView[count];
        dotsLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.inactive_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dots[i], params);
        }
    }

    /**
     * Exactly the dot at index turns active; an index outside 0..dots.length-1 leaves every dot
     * inactive.
     */
    private void selectDot(int index) {
        for (int i = 0; i < dots.length; i++) {
            if (i == index) {
                dots[i].setImageResource(R.drawable.active_dot);
            } else {
                dots[i].setImageResource(R.drawable.inactive_dot);
            }
        }
    }

    class MyChannelAdapter extends RecyclerView.Adapter<MyChannelAdapter.PageViewHolder> {

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int page) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.on_board_app_single_layout, viewGroup, false);
            return new PageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {

            // The position picks the same slot in all three collections; position 2 binds "Manage
            // accounts", its image and the third description.
            final int pos = holder.getAdapterPosition();

            String title = titles[pos];
            String desp = (String) description.get(pos);
            int imgId = sampleImages[pos];

            Glide
                    .with(holder.infoImage.getContext())
                    .load(imgId)
                    .into(holder.infoImage);

            holder.infoName.setText(title);
            holder.infoDesc.setText(desp);
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }

        class PageViewHolder extends RecyclerView.ViewHolder {
            ImageView infoImage;
            TextView infoName, infoDesc;

            PageViewHolder(View itemView) {
                super(itemView);

                infoImage = itemView.findViewById(R.id.infoImage);
                infoName = itemView.findViewById(R.id.infoName);
                infoDesc = itemView.findViewById(R.id.infoDesc);
            }
        }
    }
}
