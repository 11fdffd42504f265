/*
 * Shows the subclass's section list as a two-column grid: onCreate applies the base setup, then
 * hands the class names to SectionAdapter. Each bound cell resolves its class name to a component
 * and label. A tap sends that component, with the cell's position as the category id, through
 * Navigator.
 */
package com.mivorio.dev623845.app855940;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base for screens that list sections: one cell per entry of getActivityClassNames(), labelled
 * with that activity's label. A tap opens the activity with the cell's position as its category id.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, since it sets the dashboard_main layout through
        // setContentLayout.
        initializeSection();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new SectionAdapter(getActivityClassNames()));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private final class SectionAdapter extends RecyclerView.Adapter<SectionHolder> {
        /**
         * Class names relative to the package.
         */
        private final String[] classNames;

        SectionAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_cell, parent, false);
            return new SectionHolder(view);
        }

        @Override
        public void onBindViewHolder(SectionHolder holder, int position) {
            // Names are joined to the package, so for an entry Gallery173775 the class is
            // com.mivorio.dev623845.app855940.Gallery173775; the holder keeps it for its click.
            holder.component = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            PackageManager packageManager = getPackageManager();
            // The cell layout's root must be a TextView. When the package manager knows no such
            // activity, the raw class name stands as the label.
            try {
                ((TextView) holder.itemView).setText(
                        packageManager.getActivityInfo(holder.component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                ((TextView) holder.itemView).setText(classNames[position]);
            }
        }
    }

    private final class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Null until the holder is first bound; rebinding replaces it, so a tap opens the activity
         * the cell currently shows.
         */
        ComponentName component;

        SectionHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent().setComponent(component);
            // The position sent is the holder's current adapter position, 0 for the first cell.
            intent.putExtra(AppIdResolver.EXTRA_CATEGORY_ID, getAdapterPosition());
            Navigator.open(MivorioRecyclerActivity.this, intent);
        }
    }
}
