package tsou.activity.adapter;

/**
 * 供求信息列表，行与新闻列表相同
 */
public class NeedsAdapter extends NewsListAdapter {
}
