/*
 * Renders ScanEntry rows for the history list, each with content text, a type label, an icon, a
 * timestamp and an overlay for invalid entries. getView recycles rows through a ViewHolder stored
 * in the view tag. populateFromScanEntry then branches on whether the entry is a link payoff. Link
 * entries show their link name, or extracted content for offline scans. Other entries derive a
 * QRCodeKnownTypes value from the raw data, which picks the text, label and icon. Content comes
 * from iCalendar, vCard or a regular expression over the data, depending on that type.
 */
package com.hp.link.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biweekly.Biweekly;
import biweekly.ICalendar;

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

public class ScanHistoryListAdapter extends ArrayAdapter<ScanEntry> {

    /**
     * Group 1 captures the text after a colon and any slashes, up to a backslash, semicolon or
     * colon. The leading greedy ".*" makes the match use the last colon that allows a match, so
     * "tel:+15550100" yields "+15550100" and "A:B:C" yields "C".
     */
    public static final String CONTENT_PATTERN = ".*:/*([^\\\\;:]*).*";
    /**
     * SimpleDateFormat pattern with a 12-hour clock ("hh") and an AM/PM marker ("aaa").
     */
    public static final String DATE_FORMAT = "MMM d, yyyy hh:mm aaa";
    public static final String PDF_MIME_TYPE = "application/pdf";
    public static final String WATERMARK_SIMPLE_TYPE = "Web URL";

    private final LayoutInflater inflater;
    private final int itemLayout;
    /**
     * Kept for QRCodeKnownTypes.fromUri, which needs a Context to classify an entry's data.
     */
    private Context context;

    static class ViewHolder {
        TextView contentView;
        ImageView iconView;
        TextView typeView;
        TextView timeView;
    }

    public ScanHistoryListAdapter(Context context, int itemLayout, List<ScanEntry> objects) {
        super(context, itemLayout, objects);
        this.itemLayout = itemLayout;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the entries' stored ids, not their list positions.
        ScanEntry item = getItem(position);
        return item.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A holder is created only for freshly inflated rows. Recycled rows keep the holder in
        // their tag, so the row lookups run once per row view.
        if(convertView == null){
            convertView = inflater.inflate(itemLayout, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder = (ViewHolder)convertView.getTag();
        ScanEntry entry = getItem(position);
        populateViews(holder, entry);

        // The overlay is set in both branches because a recycled row still carries the visibility
        // left by its previous entry.
        if (!entry.isValid()){
            convertView.findViewById(R.id.invalid_item_overlay).setVisibility(View.VISIBLE);
        }else{
            convertView.findViewById(R.id.invalid_item_overlay).setVisibility(View.GONE);
        }

        return convertView;
    }

    private void populateViews(ViewHolder holder, ScanEntry entry) {
        populateFromScanEntry(holder, entry);
        populateTime(holder, entry);
    }

    private void populateTime(ViewHolder holder, ScanEntry entry) {
        try {
            holder.timeView.setText(entry.getUpdatedAtAsString(DATE_FORMAT));
            holder.timeView.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
           holder.timeView.setVisibility(View.GONE);
            Timber.e(e, "Error parsing scan entry date.");
        }
    }

    private void populateTypeView(ViewHolder holder, ScanEntry entry) {
        QRCodeKnownTypes firstEntryTypeLabel = QRCodeKnownTypes.fromString(entry.getType());
        holder.typeView.setText(getContext().getString(firstEntryTypeLabel.labelInt));
        holder.iconView.setImageResource(firstEntryTypeLabel.icon);
    }

    private Optional<String> getContent(ScanEntry scanEntry) {
        // Event data is parsed as iCalendar and the first event's summary is returned. The result
        // is absent when there is no calendar, no event or no summary. All other data goes through
        // CONTENT_PATTERN.
        if (QRCodeKnownTypes.fromUri(scanEntry.getData(), context).equals(QRCodeKnownTypes.EVENT)) {
            ICalendar calendar = Biweekly.parse(scanEntry.getData()).first();
            if (calendar != null && !calendar.getEvents().isEmpty()
                    && calendar.getEvents().get(0).getSummary() != null) {
                return Optional.fromNullable(calendar.getEvents().get(0).getSummary().getValue());
            }
            return Optional.absent();
        }
        return PatternExtractor.extractFirstMatchPattern(CONTENT_PATTERN, scanEntry.getData());
    }

    private void populateFromScanEntry(ViewHolder holder, ScanEntry scanEntry) {
        // An entry with an empty type string is treated as a link payoff as well.
        if (scanEntry.getType().isEmpty() || isLinkPayoff(scanEntry)) {
            populateFromLinkPayoff(holder, scanEntry);
        } else {
            populateFromNonLinkPayoff(holder, scanEntry);
        }
    }

    private boolean isLinkPayoff(ScanEntry scanEntry) {
        return (QRCodeKnownTypes.LINK_RICH.name().equals(scanEntry.getType())
            || QRCodeKnownTypes.LINK_URL.name().equals(scanEntry.getType())
            || QRCodeKnownTypes.LINK_SQR.name().equals(scanEntry.getType())
            || QRCodeKnownTypes.LINK_HTML.name().equals(scanEntry.getType())
            || QRCodeKnownTypes.LINK_CUSTOMDATA.name().equals(scanEntry.getType()));
    }

    private void populateFromLinkPayoff(ViewHolder holder, ScanEntry scanEntry) {
        Optional<String> content = getContent(scanEntry);
        // Offline link scans always get the offline icon and label. Watermarks show a fixed
        // offline string, and QR codes show their extracted content or else the link name. Online
        // link scans show the link name, with a label and icon taken from the stored type.
        if (scanEntry.isOfflineScan()) {
            holder.iconView.setImageResource(QRCodeKnownTypes.LINK_PAYOFF_OFFLINE.icon);
            holder.typeView.setText(getContext().getString(QRCodeKnownTypes.LINK_PAYOFF_OFFLINE.labelInt));
            if (scanEntry.getSource().equals(PayloadSource.WATERMARK)) {
                holder.contentView.setText(getContext().getString(R.string.offline_watermark_scan));
            } else if (content.isPresent() && scanEntry.isOfflineScan()) {
                holder.contentView.setText(content.get());
            } else {
                holder.contentView.setText(scanEntry.getLinkName());
            }
        } else {
            holder.contentView.setText(scanEntry.getLinkName());
            populateTypeView(holder, scanEntry);
        }
    }

    private void populateFromNonLinkPayoff(ViewHolder holder, ScanEntry scanEntry) {
        QRCodeKnownTypes currentQRCodeKnownType = QRCodeKnownTypes.fromUri(scanEntry.getData(), context);

        // Offline scans whose data classifies as URL, URL_OFFLINE, LINK_PAYOFF or
        // LINK_PAYOFF_OFFLINE are all treated as URL_OFFLINE. For example, an offline LINK_PAYOFF
        // becomes URL_OFFLINE and so skips the LINK_PAYOFF branch below.
        if (scanEntry.isOfflineScan() && (currentQRCodeKnownType.name().equals(QRCodeKnownTypes.URL.toString())
                || currentQRCodeKnownType.name().equals(QRCodeKnownTypes.URL_OFFLINE.toString())
                || currentQRCodeKnownType.name().equals(QRCodeKnownTypes.LINK_PAYOFF.toString())
                || currentQRCodeKnownType.name().equals(QRCodeKnownTypes.LINK_PAYOFF_OFFLINE.toString()))) {
            currentQRCodeKnownType = QRCodeKnownTypes.URL_OFFLINE;
        }

        Optional<String> content;
        // For contacts, the formatted name is preferred. Otherwise the name is "family given",
        // trimmed, so family "Doe" with no given name gives "Doe".
        if (QRCodeKnownTypes.CONTACT.equals(currentQRCodeKnownType)) {
            VCard vCard = Ezvcard.parse(scanEntry.getData()).first();

            if (vCard == null) {
                content = Optional.absent();
            } else if (vCard.getFormattedName() != null) {
                content = Optional.fromNullable(vCard.getFormattedName().getValue());
            } else if (vCard.getStructuredName() != null) {
                content = Optional.of((Strings.nullToEmpty(vCard.getStructuredName()
                        .getFamily())
                        + " "
                        + Strings.nullToEmpty(vCard.getStructuredName().getGiven())).trim());
            } else {
                content = Optional.absent();
            }
        } else {
            content = getContent(scanEntry);
        }

        // The extracted content replaces the stored link name only when that name equals the
        // offline_scan string.
        if (content.isPresent() && scanEntry.getLinkName().equals(getContext().getString(R.string.offline_scan))) {
            holder.contentView.setText(content.get());
        } else {
            holder.contentView.setText(scanEntry.getLinkName());
        }

        // A PDF is recognized only when the derived type is URL and the stored type is the PDF
        // MIME type. It gets a document icon but keeps the URL label.
        if (isPdf(scanEntry, currentQRCodeKnownType)) {
            holder.iconView.setImageResource(R.drawable.document_icon_selector);
            holder.typeView.setText(getContext().getString(currentQRCodeKnownType.labelInt));
        } else if (currentQRCodeKnownType.equals(QRCodeKnownTypes.LINK_PAYOFF)
                && !QRCodeKnownTypes.URL.toString().equals(scanEntry.getType())) {

            // A LINK_PAYOFF whose stored type is not URL is labelled as a web URL with the URL
            // icon.
            holder.typeView.setText(getContext().getString(R.string.history_web_url));
            holder.iconView.setImageResource(QRCodeKnownTypes.URL.icon);
        } else {
            holder.typeView.setText(getContext().getString(currentQRCodeKnownType.labelInt));
            holder.iconView.setImageResource(currentQRCodeKnownType.icon);
        }
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder;
        holder = new ViewHolder();
        holder.contentView = (TextView)convertView.findViewById(R.id.entryContent);
        holder.typeView = (TextView)convertView.findViewById(R.id.entryType);
        holder.timeView = (TextView)convertView.findViewById(R.id.entryTime);
        holder.iconView = (ImageView)convertView.findViewById(R.id.entryIcon);
        return holder;
    }

    private boolean isPdf(ScanEntry scanEntry, QRCodeKnownTypes currentQRCodeKnownType) {
        return QRCodeKnownTypes.URL.equals(currentQRCodeKnownType) && PDF_MIME_TYPE
                .equals(scanEntry.getType());
    }
}
