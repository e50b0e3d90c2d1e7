// The README's example: starts the backend stand-in, sets the SDK up against it, logs in, and runs
// a few jobs of different areas, printing what comes back. Run it with: mvn -B -Pexample test
import backend.Backend
import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.api.core.endpoint.AmityEndpoint
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionRepository
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.elvivik.socialcloud.sdk.social.domain.post.PostGetUseCase
import com.elvivik.socialcloud.sdk.social.domain.post.create.TextPostCreateUseCase
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the Application that setup needs to open the SDK databases and register
 * lifecycle callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        // The started backend provides the API key and base url that setup uses below.
        val backend = Backend().start()
        // The backend url serves as both the HTTP and the socket endpoint, and the MQTT endpoint
        // is a loopback host.
        AmityCoreClient.setup(RuntimeEnvironment.getApplication(), backend.apiKey, AmityEndpoint(backend.url, backend.url, "127.0.0.1"))
        // login relies on the buses and components that setup creates, so it must run after setup.
        // blockingAwait rethrows any login failure.
        AmityCoreClient.login("alice", "Alice").blockingAwait()
        println("logged in as ${AmityCoreClient.getUserId()}")

        // "general" is the display name, community() picks the channel kind, and blockingGet waits
        // for the stored channel.
        val channel = AmityChatClient.newChannelRepository().createChannel("general").community().build().create().blockingGet()
        println("channel ${channel.channelId}: ${channel.displayName}, ${channel.memberCount} member")

        val post = TextPostCreateUseCase().execute("user", "alice", "Hello, world", null, null).blockingGet()
        val text = JsonObject().apply { addProperty("text", "First!") }
        // The comment refers to the post by type "post" and its id, with its data as a JsonObject
        // holding the text.
        val comment = CommentRepository().createComment("post", post.postId, null, null, text, listOf("text"), null, null, null).blockingGet()
        ReactionRepository().addReaction(AmityReactionReferenceType.POST, post.postId, "like").blockingAwait()
        val reacted = PostGetUseCase().execute(post.postId)!!
        println("post ${post.postId} by ${post.postedUser?.displayName}: comment \"${comment.rawData?.get("text")?.asString}\", reactions ${reacted.myReactions}")

        backend.stop()
    }
}
