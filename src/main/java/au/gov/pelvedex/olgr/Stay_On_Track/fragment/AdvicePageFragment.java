/*
 * Builds one advice page from a header and a body taken at the same index from two parallel string
 * arrays, using the PageIndex argument. The body is linkified for web, email and phone, plus a
 * fixed number pattern. It is then made tappable, its links are coloured white, and a span is laid
 * over each link range.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.utils.NoUnderlineSpan;

import java.util.regex.Pattern;

public class AdvicePageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the fragment is shown; a missing key falls back to page 0.
        int pageIndex = getArguments().getInt("PageIndex", 0);

        String arrayAdviceHeader[] = getResources().getStringArray(R.array.advice_header);
        String arrayAdviceBody[] = getResources().getStringArray(R.array.advice_body);

        // Clamps the index into both arrays, so the shorter one decides. With 5 headers, 4 bodies
        // and index 7, the header check gives 4 and the body check gives 3.
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        if (pageIndex >= arrayAdviceHeader.length) {
            pageIndex = arrayAdviceHeader.length - 1;
        }
        if (pageIndex >= arrayAdviceBody.length) {
            pageIndex = arrayAdviceBody.length - 1;
        }


        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_advice_page, container, false);

        TextView txtvHeader = (TextView)rootView.findViewById(R.id.fragment_advice_header);
        TextView txtvBody = (TextView)rootView.findViewById(R.id.fragment_advice_body);

        txtvHeader.setText(arrayAdviceHeader[pageIndex]);
        txtvBody.setText(arrayAdviceBody[pageIndex]);

        // Use Linkify to create clickable link
        txtvBody.setMovementMethod(LinkMovementMethod.getInstance());
        txtvBody.setLinkTextColor(Color.WHITE);
        Linkify.addLinks(txtvBody, Linkify.ALL);
        // This literal is linked separately, with tel: put before the matched text, so a tap opens
        // the dialler.
        Pattern lifelinePattern = Pattern.compile("1800 858 858");
        Linkify.addLinks(txtvBody, lifelinePattern, "tel:");
        // Must run after both addLinks calls so it sees every URLSpan they added.
        stripUnderlines(txtvBody);

        return rootView;
    }

    private void stripUnderlines(TextView textView) {
        // The cast relies on Linkify having stored the text as spannable.
        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            NoUnderlineSpan underlineSpan = new NoUnderlineSpan();
            // Flags 0 adds the new span alongside the URLSpan without replacing it, so the link
            // stays clickable.
            s.setSpan(underlineSpan, start, end, 0);
        }
    }
}
