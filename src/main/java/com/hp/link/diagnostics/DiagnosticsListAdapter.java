/*
 * Binds each ScanEntry to a history row with content text, a type label, an icon and a time.
 * getView reuses a recycled row through its ViewHolder tag, and populateViews then picks the path.
 * QR-code entries go to the rich-payoff or simple-QR branch by type, every other source is drawn
 * as a watermark, and the time is filled last for all rows. Content text comes from a parsed
 * calendar event, a parsed contact, or a regex over the data, with the entry's link name as the
 * fallback whenever none is found.
 */
package com.hp.link.diagnostics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biweekly.Biweekly;
import biweekly.ICalendar;
import biweekly.component.VEvent;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.hp.link.R;
import com.hp.link.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.utils.PatternExtractor;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.text.ParseException;
import java.util.List;

import timber.log.Timber;

public class DiagnosticsListAdapter extends ArrayAdapter<ScanEntry> {

    /**
     * In date-pattern letters this is abbreviated month, day and year, then a two-digit 12-hour
     * clock with an am/pm marker.
     */
    public static final String DATE_FORMAT = "MMM d, yyyy hh:mm aaa";

    public static final String WATERMARK_SIMPLE_TYPE = "Web URL";
    public static final String PDF_MIME_TYPE = "application/pdf";
    public static final String CONTENT_PATTERN = ".*:/*([^\\\\;:]*).*";

    private final Context context;
    private final int itemLayout;
    private final LayoutInflater inflater;

    public DiagnosticsListAdapter(Context context, int itemLayout, List<ScanEntry> scanEntryListAdapter) {
        super(context, itemLayout, scanEntryListAdapter);

        this.itemLayout = itemLayout;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only when
        // a row is first inflated.
        if (v == null) {
            v = inflater.inflate(itemLayout, null);
            vh = createViewHolder(v);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        ScanEntry item = getItem(position);
        populateViews(vh, item);
        return v;
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's stored id rather than its position, and the fragment passes that id
        // on as the entry to open.
        return this.getItem(position).getId();
    }

    private void populateViews(ViewHolder vh, ScanEntry item) {
        // Equality is tested from the constant, so a null source causes no error and falls to the
        // watermark branch like any other non-QR source.
        if (PayloadSource.QR_CODE.equals(item.getSource())) {
            populateFromQRCode(vh, item);
        } else {
            populateFromWatermark(vh, item);
        }
        populateTime(vh, item);
    }

    private void populateTime(ViewHolder vh, ScanEntry item) {
        try {
            vh.timeView.setText(item.getUpdatedAtAsString(DATE_FORMAT));
            vh.timeView.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            vh.timeView.setVisibility(View.GONE);
            Timber.e(e, "Error parsing scan entry date.");
        }
    }

    private void populateFromWatermark(ViewHolder vh, ScanEntry item) {
        Optional<String> content = getContent(item);
        if(content.isPresent()) {
            vh.contentView.setText(content.get());
        } else {
            vh.contentView.setText(item.getLinkName());
        }

        // A missing or empty type gets the link-payoff icon and label; any other type is shown as
        // a plain web URL.
        if (item.getType() == null || item.getType().isEmpty()) {
            vh.iconView.setImageResource(QRCodeKnownTypes.LINK_PAYOFF.icon);
            vh.typeView.setText(getContext().getString(R.string.coins_item_history_label));
        } else {
            vh.iconView.setImageResource(QRCodeKnownTypes.URL.icon);
            vh.typeView.setText(WATERMARK_SIMPLE_TYPE);
        }
    }

    private Optional<String> getContent(ScanEntry item) {
        // Only data recognized as a calendar event is parsed as iCalendar. The first calendar's
        // first event supplies the summary, and a missing calendar, event or summary yields
        // absent, so the caller falls back to the link name.
        if(QRCodeKnownTypes.fromUri(item.getData(), context).equals(QRCodeKnownTypes.EVENT)) {
            ICalendar ical = Biweekly.parse(item.getData()).first();
            if (ical == null || ical.getEvents().isEmpty()) {
                return Optional.absent();
            }
            VEvent vEvent = ical.getEvents().get(0);
            if (vEvent.getSummary() == null) {
                return Optional.absent();
            }
            return Optional.fromNullable(vEvent.getSummary().getValue());
        } else {
            // All other data is matched against CONTENT_PATTERN.
            return PatternExtractor.extractFirstMatchPattern(CONTENT_PATTERN, item.getData());
        }
    }

    private void populateFromQRCode(ViewHolder vh, ScanEntry item) {
        // The stored type must equal LINK_PAYOFF's enum name exactly; any other type, including
        // null, is treated as a simple QR code.
        if (QRCodeKnownTypes.LINK_PAYOFF.name().equals(item.getType())) {
            populateFromRichPayoffQRCode(vh, item);
        } else {
            populateFromSimpleQRCode(vh, item);
        }
    }

    private void populateFromSimpleQRCode(ViewHolder vh, ScanEntry item) {
        Optional<String> content;
        QRCodeKnownTypes knownType = QRCodeKnownTypes.fromUri(item.getData(), context);

        // Contacts are parsed as vCards. The formatted name wins, then the structured name,
        // otherwise the result is absent.
        if (QRCodeKnownTypes.CONTACT.equals(knownType)) {
            VCard vCard = Ezvcard.parse(item.getData()).first();
            if (vCard == null) {
                content = Optional.absent();
            } else if (vCard.getFormattedName() != null) {
                content = Optional.fromNullable(vCard.getFormattedName().getValue());
            } else if (vCard.getStructuredName() != null) {
                // With no formatted name, the name is built as family name, a space, then given
                // name; a missing part is left out.
                content = Optional.of((Strings.nullToEmpty(vCard.getStructuredName().getFamily()) + " "
                        + Strings.nullToEmpty(vCard.getStructuredName().getGiven())).trim());
            } else {
                content = Optional.absent();
            }
        } else {
            // getContent classifies the data again and handles events and every other type.
            content = getContent(item);
        }

        if (content.isPresent()) {
            vh.contentView.setText(content.get());
        } else {
            vh.contentView.setText(item.getLinkName());
        }
        // A PDF here is a URL-type code whose stored type is the PDF MIME type. It gets a document
        // icon but keeps the URL label.
        if (isPdf(item, knownType)) {
            vh.iconView.setImageResource(R.drawable.document_icon_selector);
        } else {
            vh.iconView.setImageResource(knownType.icon);
        }
        vh.typeView.setText(getContext().getString(knownType.labelInt));
    }

    private void populateFromRichPayoffQRCode(ViewHolder vh, ScanEntry item) {

        // Rich payoff rows always show the link name, whatever the data holds.
        vh.contentView.setText(item.getLinkName());
        vh.typeView.setText(getContext().getString(R.string.rich_mobile_experience));
        vh.iconView.setImageResource(QRCodeKnownTypes.LINK_PAYOFF.icon);
    }

    private ViewHolder createViewHolder(View v) {
        ViewHolder vh;
        vh = new ViewHolder();
        vh.contentView = (TextView) v.findViewById(R.id.entryContent);
        vh.typeView = (TextView) v.findViewById(R.id.entryType);
        vh.timeView = (TextView) v.findViewById(R.id.entryTime);
        vh.iconView = (ImageView) v.findViewById(R.id.entryIcon);
        return vh;
    }

    private boolean isPdf(ScanEntry entry, QRCodeKnownTypes knownType) {
        return QRCodeKnownTypes.URL.equals(knownType) && PDF_MIME_TYPE.equals(entry.getType());
    }

    /**
     * Holds the row's subviews, looked up once when the row is inflated and kept in its tag.
     */
    static class ViewHolder {
        TextView contentView;
        TextView typeView;
        TextView timeView;
        TextView counterView;
        ImageView iconView;
    }
}
