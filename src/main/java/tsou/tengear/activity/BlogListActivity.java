package tsou.tengear.activity;

/**
 * 博客频道：与新闻列表相同（News_List）
 */
public class BlogListActivity extends NewsListActivity {
}
