/*
 * Binds each Program to a row inflated from program_page_item, reusing recycled rows through a
 * ViewHolder stored as the view's tag. The inflated layout sets the row style: when it has a
 * start_date view the time gets its own field, otherwise the time is put in front of the title.
 */
package com.landerio.tineol.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landerio.tineol.R;
import com.landerio.tineol.program.model.Program;

import java.util.List;

public class ProgramListAdapter extends ArrayAdapter<Program> {


    public ProgramListAdapter(Context context, List<Program> programs) {
        // The built-in layout id only satisfies the super constructor; rows are inflated from
        // program_page_item in getView.
        super(context, android.R.layout.simple_list_item_1, programs);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.program_page_item, parent, false);
            holder = new ViewHolder();
            holder.programName = (TextView) view.findViewById(R.id.title);
            holder.qualification = (TextView) view.findViewById(R.id.subtitle);
            holder.chanelName = (TextView) view.findViewById(R.id.station);
            holder.time = (TextView) view.findViewById(R.id.start_date);
            // The layout variant is detected by whether the start_date view exists, since
            // findViewById returns null when the inflated layout lacks it.
            holder.isTablet = holder.time != null;
            holder.quizIcon = (ImageView) view.findViewById(R.id.quiz);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        Program program = getItem(position);
        if (holder.isTablet) {
            holder.programName.setText(program.getTitle());
            holder.time.setText(program.getStartDateHours());
        } else {
            // Without a separate time field the title carries the time, e.g. start 20:30 and title
            // News give "20:30 News".
            holder.programName.setText(program.getStartDateHours() + " " + program.getTitle());
        }
        holder.qualification.setText(program.getSubtitle());
        // Station's toString text is shown, so a null station throws here.
        holder.chanelName.setText(program.getStation().toString());
        // An icon id of 0 leaves the image empty, which is how programs without a quiz URI show no
        // icon.
        holder.quizIcon.setImageResource(program.getQuizIcon());

        return view;
    }

    private static class ViewHolder {
        boolean isTablet;
        TextView programName;
        TextView qualification;
        TextView chanelName;
        TextView time;
        ImageView quizIcon;
    }
}
